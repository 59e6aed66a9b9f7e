/*
 * Keeps two flags that update sets together, plus the layout and RTC delegate that attach sets;
 * reset clears all of them, and dispatch only logs a command alongside this state.
 */
package com.netease.cloudgame.tv.support;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The stream state that the cloud's state commands (10, 11, 13, 14) meet: whether the stream runs
 * with a frame shown, and the view and RTC client it runs in.
 */
public final class StateTracker {
    private boolean paused;
    private boolean hasFrame;
    @Nullable
    private FrameLayout layout;
    @Nullable
    private GameDelegate delegate;

    /**
     * Both flags must agree: update(false, true) makes this true, while a paused stream or one
     * with no frame yet reads as inactive.
     */
    public boolean isActive() {
        return !paused && hasFrame;
    }

    public void update(boolean paused, boolean hasFrame) {
        this.paused = paused;
        this.hasFrame = hasFrame;
    }

    public void attach(FrameLayout layout, GameDelegate delegate) {
        this.layout = layout;
        this.delegate = delegate;
    }

    public void dispatch(int cmdId, String message) {
        Logger.infoAll("StateTracker", "dispatch", cmdId, message, layout, delegate);
    }

    /**
     * Returns to the initial state, so isActive stays false until update runs again.
     */
    public void reset() {
        layout = null;
        delegate = null;
        paused = false;
        hasFrame = false;
    }
}
