/*
 * Checks once, when first used, whether android.os.Build loads, and caches the result.
 */
package com.netease.cloudgame.tv.support

object AndroidPresence {
    private val androidPresent: Boolean = runCatching {
        Class.forName("android.os.Build")
    }.isSuccess

    @JvmStatic
    fun isAndroidPresent(): Boolean {
        return androidPresent
    }
}
