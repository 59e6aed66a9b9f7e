/*
 * Holds one host's measured round-trip time and loss rate. Its defaults, ping 3000 and lostRate
 * 1.0, are used as-is when a host sent no reply. Equality and hashCode cover all four fields.
 */
package com.netease.cloudgame.tv.support

/**
 * Class for recording test result of a request.
 */
class TestResult(
    private val url: String,
    var ping: Long = 3000L,
    var lostRate: Float = 1.0F,
    @Suppress("unused")private val bps: Long = 0,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestResult) return false
        if (url != other.url) return false
        if (ping != other.ping) return false
        // compareTo is used rather than == so that NaN equals NaN and 0.0 differs from -0.0, which
        // matches Float.hashCode.
        if (lostRate.compareTo(other.lostRate) != 0) return false
        if (bps != other.bps) return false
        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + ping.hashCode()
        result = 31 * result + lostRate.hashCode()
        result = 31 * result + bps.hashCode()
        return result
    }

    override fun toString(): String {
        return "TestResult(url=$url, ping=$ping, lostRate=$lostRate, bps=$bps)"
    }
}
