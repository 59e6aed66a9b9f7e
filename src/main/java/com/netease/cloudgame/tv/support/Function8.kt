/*
 * Marker type for functions of eight parameters returning R, with no members of its own.
 */
package com.netease.cloudgame.tv.support

import kotlin.Function as FunctionBase

interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> : FunctionBase<R>
