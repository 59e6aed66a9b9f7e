/*
 * Function type of ten parameters and result R, adding no members to kotlin.Function.
 */
package com.netease.cloudgame.tv.support

import kotlin.Function as FunctionBase

interface Function10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> : FunctionBase<R>
