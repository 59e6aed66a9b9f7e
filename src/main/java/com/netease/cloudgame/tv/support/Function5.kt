/*
 * Function type with five parameter types that declares no invoke.
 */
package com.netease.cloudgame.tv.support

import kotlin.Function as FunctionBase

interface Function5<P1, P2, P3, P4, P5, R> : FunctionBase<R>
