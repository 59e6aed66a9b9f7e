/*
 * Static helpers that slide views vertically by animating translationY with ObjectAnimator; the
 * slide distance is the view's current height.
 */
package com.netease.cloudgame.tv.support;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewAnimations {

    public static void slideOutToBottom(View view) {
        // Null or unmeasured views are skipped because a height of 0 gives nothing to slide; a 200
        // px view moves from 0 to 200 over a fixed 300 ms.
        if (view == null || view.getHeight() <= 0) {
            return;
        }
        animateTranslationY(view, 0, view.getHeight(), 300);
    }

    /**
     * The animator starts at once and is not returned, so callers cannot cancel it or listen for
     * its end.
     */
    public static void animateTranslationY(@NonNull View view, float startY, float endY, int durationMs) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        animator.setDuration(durationMs);
        animator.start();
    }

    public static void slideInFromBottom(@Nullable View view, int durationMs) {
        if (view == null || view.getHeight() <= 0) {
            return;
        }
        // Starts one view height below its place and returns to 0, the reverse of
        // slideOutToBottom, with a duration chosen by the caller.
        animateTranslationY(view, view.getHeight(), 0, durationMs);
    }

}
