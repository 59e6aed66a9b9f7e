/*
 * Receives one map per call, keyed by host, whose values may be null.
 */
package com.netease.cloudgame.tv.support

/**
 * Result of SpeedTestFacade.pingServers: round trip time in ms of each host.
 */
interface PingCallback {
    fun onResult(ping: Map<String, Long?>)
}
