/*
 * Exposes an ArrayIterator over the given array through one static factory method.
 */
package com.netease.cloudgame.tv.support

@Suppress("DIFFERENT_NAMES_FOR_THE_SAME_PARAMETER_IN_SUPERTYPES")
object ArrayIterators {

    @JvmStatic
    fun <T> iteratorOf(array: Array<T>): Iterator<T> {
        return ArrayIterator(array)
    }

}
