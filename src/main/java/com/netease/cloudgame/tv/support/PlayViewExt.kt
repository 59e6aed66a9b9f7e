package com.netease.cloudgame.tv.support

import kotlin.math.ceil

/*
 * Helpers of the in-play menu's views.
 */

/** A duration in minutes as a whole number, rounded up so that time still left never shows as 0. */
fun Float.toWholeNumber(): Int = ceil(this).toInt()

/** The string resource, formatted with the arguments. */
fun Int.asString(vararg formatArgs: Any?): String = getFormattedString(this, *formatArgs)
