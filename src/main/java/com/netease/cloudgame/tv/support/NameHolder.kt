package com.netease.cloudgame.tv.support

/**
 * Immutable holder for a single name.
 */
class NameHolder(val name: String)
