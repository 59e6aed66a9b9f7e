/*
 * Reduces width and height by their greatest common divisor: 1920 by 1080 has divisor 120, giving
 * "16:9".
 */
package com.netease.cloudgame.tv.support

object AspectRatio {
    private fun gcd(a: Int, b: Int): Int {
        return if (b == 0) a else gcd(b, a % b)
    }

    fun toRatioString(width: Int, height: Int): String {
        val divisor = gcd(width, height)
        return "${width / divisor}:${height / divisor}"
    }
}
