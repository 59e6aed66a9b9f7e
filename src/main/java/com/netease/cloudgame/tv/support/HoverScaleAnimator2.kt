package com.netease.cloudgame.tv.support

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView

/**
 * A custom HoverListener that scales items up when hovered and back to normal scale when unhovered.
 */
class HoverScaleAnimator2(
    pivotXPercent: Float,
    pivotYPercent: Float,
    scaleXTo: Float,
    scaleYTo: Float,
    animDurationMs: Long
) : HoverRecyclerView.HoverListener {
    // Animation to scale up
    private val enlargeAnimation = ScaleAnimation(
        1f, scaleXTo,
        1f, scaleYTo,
        Animation.RELATIVE_TO_SELF, pivotXPercent,
        Animation.RELATIVE_TO_SELF, pivotYPercent
    ).apply {
        duration = animDurationMs
        // fillAfter keeps the hovered item enlarged after the animation ends, until the shrink
        // animation replaces it.
        fillAfter = true
    }

    // Animation to scale back to normal
    private val shrinkAnimation = ScaleAnimation(
        scaleXTo, 1f,
        scaleYTo, 1f,
        Animation.RELATIVE_TO_SELF, pivotXPercent,
        Animation.RELATIVE_TO_SELF, pivotYPercent
    ).apply {
        // No fillAfter here, because the end state of scale 1 already matches the view's normal
        // size.
        duration = animDurationMs
    }

    /**
     * Both animation objects are shared by every item, so starting one on a new view takes it over
     * from whichever view ran it before.
     */
    override fun onItemHovered(itemView: View?) {
        itemView?.startAnimation(enlargeAnimation)
    }

    override fun onItemUnhovered(itemView: View?) {
        itemView?.startAnimation(shrinkAnimation)
    }
}
