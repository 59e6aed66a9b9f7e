package com.netease.cloudgame.tv.support

/**
 * Values of the speed-test library that callers start from (SpeedTestFacade.dataCache): the
 * latency a region starts with and how long the bandwidth and latency tests take, for progress.
 */
class DataCache {
    /** TestResult's default ping, so any measured latency replaces it. */
    var latency: Long = 3000L
    /** BandwidthTester's measuring window. */
    var bandwidthDetectTime: Long = 2250L
    /** NetworkPinger's timeout. */
    var latencyDetectTime: Int = 3000
}
