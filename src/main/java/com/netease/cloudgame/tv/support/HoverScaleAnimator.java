/*
 * Scales list items up when they gain hover or focus and back down when they lose it. The expand
 * set grows a view to expandScale, then eases it back to shrinkScale and holds it there. The
 * shrink animation runs from shrinkScale back to 1. attachFocusAnimation uses the same pair for
 * focus changes on any single view.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.netease.android.cloudgame.commonui.view.HoverRecyclerView;

/**
 * A hover recycler view animator.
 */
public class HoverScaleAnimator implements HoverRecyclerView.HoverListener {
    private AnimationSet expandAnimation;
    private ScaleAnimation shrinkAnimation;

    public HoverScaleAnimator() {
        // Default: pivot at half the width and 38 percent of the height, settling at 1.2 after
        // peaking at 1.25.
        this(0.5f, 0.38f, 1.2f, 1.25f);
    }

    public HoverScaleAnimator(float pivotX, float pivotY, float shrinkScale, float expandScale) {
        expandAnimation = new AnimationSet(true);
        ScaleAnimation zoomInScaleAnimation = new ScaleAnimation(1, expandScale, 1, expandScale,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        zoomInScaleAnimation.setDuration(300);
        expandAnimation.addAnimation(zoomInScaleAnimation);

        // Scales in the set combine, so the end scale is expandScale times settingScale, which
        // equals shrinkScale; with the defaults, 1.25 times 0.96 is 1.2.
        float settingScale = shrinkScale / expandScale;
        ScaleAnimation settingScaleAnimation = new ScaleAnimation(1, settingScale, 1, settingScale,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        settingScaleAnimation.setFillBefore(false);
        // Starts when the 300 ms grow ends, so the full expand takes 500 ms.
        settingScaleAnimation.setStartOffset(300);
        settingScaleAnimation.setDuration(200);
        expandAnimation.addAnimation(settingScaleAnimation);

        expandAnimation.setFillBefore(true);
        // Holds the final 1.2 scale after the set ends, until the shrink replaces it.
        expandAnimation.setFillAfter(true);

        // Starts at shrinkScale, the scale where the expand set rests, so a view does not jump
        // when it loses hover.
        shrinkAnimation = new ScaleAnimation(shrinkScale, 1, shrinkScale, 1,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        shrinkAnimation.setFillBefore(true);
        shrinkAnimation.setFillAfter(true);
        shrinkAnimation.setDuration(100);
    }

    /**
     * Attachs animation to a {@link View}.
     *
     * @param view {@link View} to attach.
     */
    public static void attachFocusAnimation(View view) {
        view.setFocusable(true);
        // Replaces any focus listener the view already has; each call creates its own animator
        // with the default values.
        view.setOnFocusChangeListener(new FocusListener());
    }

    @Override
    public void onItemHovered(View itemView) {
        if (itemView != null) {
            itemView.startAnimation(expandAnimation);
        }
    }

    @Override
    public void onItemUnhovered(View itemView) {
        if (itemView != null) {
            itemView.startAnimation(shrinkAnimation);
        }
    }

    private static class FocusListener implements View.OnFocusChangeListener {
        private final HoverScaleAnimator animator = new HoverScaleAnimator();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                animator.onItemHovered(v);
            } else {
                animator.onItemUnhovered(v);
            }
        }
    }
}
