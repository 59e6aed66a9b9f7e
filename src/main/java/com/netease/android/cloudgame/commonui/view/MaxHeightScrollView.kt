/*
 * Provides a ScrollView whose measured height is capped at maxHeight. The cap is read from a
 * layout attribute and defaults to -1, which disables it. Only the height spec passed to
 * ScrollView.onMeasure changes, so the width and the child measurement follow the normal rules.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import kotlin.math.min
import com.netease.cloudgame.tv.support.MaxHeightStyleable

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.scrollViewStyle
) :
    ScrollView(context, attrs, defStyleAttr) {

    /**
     * Value in pixels. Any value above -1, including 0, caps the height.
     */
    var maxHeight: Int = -1

    init {
        val typedArray = context.obtainStyledAttributes(attrs, MaxHeightStyleable.attrs)
        maxHeight = typedArray.getDimensionPixelSize(MaxHeightStyleable.maxHeightAttr, -1)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeight > -1) {
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            // AT_MOST and EXACTLY keep their mode and shrink to the cap. Example: EXACTLY 800 with
            // maxHeight 500 becomes EXACTLY 500. Any other mode becomes AT_MOST maxHeight, so the
            // content grows up to the cap.
            val newHeightMeasureSpec = when (heightMode) {
                MeasureSpec.AT_MOST -> {
                    MeasureSpec.makeMeasureSpec(min(heightSize, maxHeight), heightMode)
                }
                MeasureSpec.EXACTLY -> {
                    MeasureSpec.makeMeasureSpec(min(heightSize, maxHeight), heightMode)
                }
                else -> {
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                }
            }
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
