package com.netease.cloudgame.tv.support

/**
 * Clamps of an int to a range's end.
 */
object IntRangeUtil {
    /** value, or min when value is below it. */
    @JvmStatic
    fun clampMin(value: Int, min: Int): Int = if (value < min) min else value
}
