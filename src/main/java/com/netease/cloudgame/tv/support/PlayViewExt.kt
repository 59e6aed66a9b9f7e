/*
 * Small top-level helpers for the in-play menu's views. Each one passes straight through to a
 * shared helper: rounding minutes up, formatting string resources, finding a view's activity,
 * showing or hiding a view, and reading a dimension in pixels.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import kotlin.math.ceil

/*
 * Helpers of the in-play menu's views.
 */

/** A duration in minutes as a whole number, rounded up so that time still left never shows as 0. */
fun Float.toWholeNumber(): Int = ceil(this).toInt()

/** The string resource, formatted with the arguments. */
fun Int.asString(vararg formatArgs: Any?): String = getFormattedString(this, *formatArgs)

fun View.findActivity(): Activity? = getActivity()

/**
 * Gives the same result as resId.asString(formatArgs), as a plain function call.
 */
fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String = getFormattedString(resId, *formatArgs)

fun show(view: View) = view.visible()

fun hide(view: View) = view.gone()

fun dimenPx(@androidx.annotation.DimenRes resId: Int): Int = resId.asPixels()
