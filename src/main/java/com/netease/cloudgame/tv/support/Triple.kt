package com.netease.cloudgame.tv.support

import java.io.Serializable

/**
 * Represents a triad of values
 * @property first First value
 * @property second Second value
 * @property third Third value
 */
data class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C
) : Serializable {
    /**
     * Prints as "(1, 2, 3)" for values 1, 2 and 3, without property names.
     */
    override fun toString(): String = "($first, $second, $third)"
}
