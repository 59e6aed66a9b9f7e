/*
 * Inclusive range over comparable bounds; it is empty when start exceeds endInclusive.
 */
package com.netease.cloudgame.tv.support

interface ClosedRange<T : Comparable<T>> {
    val start: T
    val endInclusive: T

    operator fun contains(value: T): Boolean = value >= start && value <= endInclusive
    fun isEmpty(): Boolean = start > endInclusive
}
