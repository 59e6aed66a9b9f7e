/*
 * Function type whose invoke operator takes no arguments and returns R.
 */
package com.netease.cloudgame.tv.support

import kotlin.Function as TypedFunction

interface NoArgFunction<R> : TypedFunction<R> {
    operator fun invoke(): R
}
