/*
 * Receives per-URL test results. NetworkPinger passes an exception here only when it rejects a
 * call because a round is already running.
 */
package com.netease.cloudgame.tv.support

interface SpeedTestListener {
    fun onResult(map: Map<String, TestResult>, e: Throwable? = null)
}
