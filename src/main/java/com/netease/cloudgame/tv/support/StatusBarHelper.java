/*
 * attach registers a focus listener on the activity's decor view and release removes that same
 * listener. Every attach needs a matching release, because until then the listener holds the
 * activity.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the system bars hidden on a full-screen page: each time its window gets the focus back
 * (after a dialog or another app), the immersive flags are applied again.
 */
public final class StatusBarHelper {
    private final View decorView;
    private final ViewTreeObserver.OnWindowFocusChangeListener listener;

    private StatusBarHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        listener = hasFocus -> {
            // Only regaining focus counts, and a finishing activity is left alone.
            if (hasFocus && !activity.isFinishing()) {
                ImmersiveMode.hide(activity);
            }
        };
        // Registered at construction, so the helper attach returns is already active.
        decorView.getViewTreeObserver().addOnWindowFocusChangeListener(listener);
    }

    public static StatusBarHelper attach(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public void release() {
        decorView.getViewTreeObserver().removeOnWindowFocusChangeListener(listener);
    }
}
