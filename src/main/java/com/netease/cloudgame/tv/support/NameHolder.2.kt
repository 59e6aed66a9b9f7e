package com.netease.cloudgame.tv.support

/**
 * Holds a nullable string; null is kept as is.
 */
class NameHolder(private val value: String?) {
    fun getValue(): String? = value
}
