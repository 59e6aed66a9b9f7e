/*
 * Runs text commands on a layout either at once through handleSetText or after a delay posted on
 * that layout, keeping at most one delayed command.
 */
package com.netease.cloudgame.tv.support;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The cloud's keyboard text commands: 17 at once, 19 after the given delay in milliseconds. A
 * delayed one still pending is dropped on release.
 */
public final class KeyboardHelper {
    @Nullable
    private FrameLayout pendingLayout;
    @Nullable
    private Runnable pending;

    public void handleSetText(FrameLayout layout, String text) {
        Logger.infoAll("KeyboardHelper", "setText", text, layout);
    }

    public void handleDelayed(FrameLayout layout, String text, long delayMs) {
        // Releasing first cancels any earlier delayed command, so only the last one scheduled
        // runs.
        release();
        pendingLayout = layout;
        pending = () -> {
            // The task clears the pending fields before running, so a later release does not try
            // to remove a callback that has already run.
            pending = null;
            pendingLayout = null;
            handleSetText(layout, text);
        };
        layout.postDelayed(pending, delayMs);
    }

    public void release() {
        // The callback is removed from the layout it was posted on, which may differ from the
        // layout of a later call.
        if (pendingLayout != null && pending != null) {
            pendingLayout.removeCallbacks(pending);
        }
        pending = null;
        pendingLayout = null;
    }
}
