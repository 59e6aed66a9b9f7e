/*
 * Function type whose invoke takes four arguments and returns R.
 */
package com.netease.cloudgame.tv.support

import kotlin.Function as FunctionBase

interface QuadFunction<P1, P2, P3, P4, R> : FunctionBase<R> {
    fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
