/*
 * Answers, as a Cancellable, whether the object a piece of work is tied to has gone away. An
 * Activity counts as gone once it is finishing or destroyed, and a View once it is no longer
 * attached to a window. Any other target is judged by TaskExecutor's configuration.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

public final class DestroyChecker implements Cancellable {

    private final Object target;

    DestroyChecker(Object target) {
        this.target = target;
    }

    /**
     * Before KitKat there is no isAttachedToWindow, so a non-null window token is used as the
     * attachment test.
     */
    public static boolean isAttached(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;
        }
    }

    @Override
    public boolean isCancelled() {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            // isDestroyed exists only from API 17, so older releases check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isFinishing() || activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        } else if (target instanceof View) {
            View view = (View) target;
            return !isAttached(view);
        } else {
            // A null target also lands here, since instanceof is false for null.
            return TaskExecutor.getConfig().isDestroyed(target);
        }
    }
}
