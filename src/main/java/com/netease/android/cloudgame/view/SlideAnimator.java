/*
 * Plays a short 300 ms linear "nudge" on a view's translationX or translationY, going out to one
 * side, across to the other, and back to zero. A single static flag shared by all views drops any
 * slide request made while another slide is running.
 */
package com.netease.android.cloudgame.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.ResourceUtils;

public class SlideAnimator {
    /**
     * Computed once from R.dimen.d5 when the class is first loaded, so later resource changes are
     * not reflected.
     */
    final public static int slideDistance = ResourceUtils.getDimensionPixelSize2(R.dimen.d5);

    /**
     * One flag for the whole process, public and writable. It is set when an animation starts and
     * cleared when it ends.
     */
    public static boolean isAnimating = false;

    public enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    public static void slide(View view, Direction direction) {
        // While any slide is animating, further calls return without queuing.
        if (isAnimating) {
            return;
        }
        float from;
        float to;
        String field;
        switch (direction) {
            case RIGHT:
                from = slideDistance;
                to = -slideDistance;
                field = "translationX";
                break;
            case LEFT:
                from = -slideDistance;
                to = slideDistance;
                field = "translationX";
                break;
            case DOWN:
                from = slideDistance;
                to = -slideDistance;
                field = "translationY";
                break;
            case UP:
                from = -slideDistance;
                to = slideDistance;
                field = "translationY";
                break;
            // All four enum constants are handled above, so this zero-movement branch is not taken
            // for any non-null direction.
            default:
                from = 0;
                to = 0;
                field = "translationX";
        }
        // The keyframes are 0, from, to, 0. For example, with slideDistance 10 px and RIGHT,
        // translationX goes 0 → 10 → −10 → 0, ending where it started.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, field, 0, from, to, 0)
                .setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled ObjectAnimator also reports onAnimationEnd, so the flag is cleared
                // on cancel too.
                isAnimating = false;
                super.onAnimationEnd(animation);
            }
        });

        animator.start();
    }
}
