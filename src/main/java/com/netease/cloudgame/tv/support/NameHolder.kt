package com.netease.cloudgame.tv.support

/**
 * Immutable holder for a single name.
 * Holds a nullable string; null is kept as is.
 */
class NameHolder(private val value: String?) {
    val name: String? get() = value
    fun getValue(): String? = value
}
