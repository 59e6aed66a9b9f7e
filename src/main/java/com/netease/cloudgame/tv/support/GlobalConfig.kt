/*
 * Forwards a path and its format arguments unchanged to UrlBuilder.format, callable statically
 * from Java.
 */
package com.netease.cloudgame.tv.support

/**
 * API URLs under the name PlayViewModel builds them with; UrlBuilder does the work.
 */
object GlobalConfig {
    @JvmStatic
    fun format(path: String, vararg args: Any?): String = UrlBuilder.format(path, *args)
}
