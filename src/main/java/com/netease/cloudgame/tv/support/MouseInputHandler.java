/*
 * Handles gamepad events while the pad is not captured for the game. Both handlers always report
 * the event as unconsumed.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;

/**
 * Gamepad input while the pad is not captured for the game (PadInputDispatcher outside gamepad
 * mode): nothing goes to the runtime and the event is left to the app's own views, which move
 * their focus with it.
 */
public final class MouseInputHandler {

    /**
     * Always returns false, so the caller lets the event go on to normal view dispatch.
     */
    public boolean handleMotion(@Nullable GameRuntime sender, int deviceId, MotionEvent event) {
        return false;
    }

    /**
     * Always returns false for keys as well, so focus moves between the app's views.
     */
    public boolean handleKey(@Nullable GameRuntime sender, int deviceId, KeyEvent event) {
        return false;
    }
}
