/*
 * Callback that receives a progress value as a speed test advances.
 */
package com.netease.cloudgame.tv.support

/**
 * Progress in percent of a running speed test (UdpSpeedTester, NetworkPinger).
 */
interface ProgressListener {
    fun onProgress(progress: Int)
}
