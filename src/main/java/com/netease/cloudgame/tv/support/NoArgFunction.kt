package com.netease.cloudgame.tv.support

/**
 * Zero-argument function; operator invoke allows plain call syntax.
 */
interface NoArgFunction<R> : TypedFunction<R> {
    operator fun invoke(): R
}
