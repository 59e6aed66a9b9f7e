/*
 * Gives a view a brief focus pop: it grows to 110% about its centre over 300 ms, then shrinks back
 * over the next 200 ms. enableFocusScale makes the view focusable and installs a listener that
 * plays this set each time the view gains focus.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class FocusScaleAnimator {
    private final AnimationSet animationSet = new AnimationSet(true);

    public FocusScaleAnimator() {
        ScaleAnimation enlarge = new ScaleAnimation(
                1.0f, 1.1f, // 从 100% 到 110%
                1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        enlarge.setDuration(300);
        animationSet.addAnimation(enlarge);

        // The shrink composes with the enlarge, and 1.1 × 0.9090909 ≈ 1.0, so the view ends at its
        // original size.
        ScaleAnimation shrink = new ScaleAnimation(
                1.0f, 0.9090909f, // 从 110% 回到 100%
                1.0f, 0.9090909f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Starts when the enlarge ends, making the whole set last 500 ms.
        shrink.setStartOffset(300);
        shrink.setDuration(200);
        animationSet.addAnimation(shrink);
    }

    public void startScaleAnimation(View view) {
        if (view != null) {
            view.startAnimation(animationSet);
        }
    }

    public static void enableFocusScale(View view) {
        view.setFocusable(true);
        view.setOnFocusChangeListener(new FocusScaleListener());
    }

    private static class FocusScaleListener implements View.OnFocusChangeListener {
        private final FocusScaleAnimator animator = new FocusScaleAnimator();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Losing focus plays nothing.
                animator.startScaleAnimation(v);
            }
        }
    }
}
