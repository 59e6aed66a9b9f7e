package com.netease.cloudgame.tv.support

/**
 * Adds an arity property to a ResultFunction.
 */
interface ArityFunction<R> : ResultFunction<R> {
    val arity: Int // number of arguments expected
}
