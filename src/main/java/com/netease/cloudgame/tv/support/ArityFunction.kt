package com.netease.cloudgame.tv.support

import kotlin.Function as ResultFunction

/**
 * Adds an arity property to a ResultFunction.
 */
interface ArityFunction<R> : ResultFunction<R> {
    val arity: Int // number of arguments expected
}
