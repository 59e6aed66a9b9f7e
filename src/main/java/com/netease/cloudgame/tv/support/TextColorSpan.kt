/*
 * Sizes the drawable to its intrinsic width and height before ImageSpan takes it, and aligns the
 * drawable's bottom with the text baseline.
 */
package com.netease.cloudgame.tv.support

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Draws an icon in place of the character it spans (the icon placeholder of a text), sized to the
 * icon's own bounds.
 */
class TextColorSpan(drawable: Drawable) : ImageSpan(drawable.also {
    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
}, ALIGN_BASELINE)
