/*
 * Routes key and motion events either to a joystick controller or to a mouse handler, chosen by a
 * gamepad flag that starts off. When a sender is given, both dispatch paths first record the
 * event's device id on the sender's device. Switching out of gamepad mode resets the joystick
 * controller through the same sender. The local cursor is handed only to that controller.
 */
package com.quavino.gaming.core.input.pc;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.InputDeviceHub;
import com.netease.cloudgame.tv.support.MouseInputHandler;

final class PadInputDispatcher {
    private final JoystickController stickController;
    private final MouseInputHandler mouseHandler;
    /**
     * False at start, so events go to the mouse handler until setGamepadMode is called with true.
     */
    private boolean gamepadMode;

    PadInputDispatcher() {
        this.stickController = new JoystickController();
        this.mouseHandler = new MouseInputHandler();
        this.gamepadMode = false;
    }

    void setLocalMouse(LocalMouseCursor cursor) {
        stickController.setCursor(cursor);
    }

    void releaseAll(GameRuntime sender) {
        stickController.reset(sender);
    }

    /**
     * Leaving gamepad mode releases held buttons and stops stick repeat so nothing stays pressed
     * on the remote side.
     */
    void setGamepadMode(GameRuntime sender, boolean isGamepad) {
        if (gamepadMode != isGamepad) {
            // Entering gamepad mode resets nothing; only leaving it does.
            if (gamepadMode) {
                stickController.reset(sender);
            }
            gamepadMode = isGamepad;
        }
    }

    /**
     * The source device is recorded before routing, so the runtime sees which device produced this
     * event.
     */
    boolean dispatchMotion(@Nullable GameRuntime sender, View view, @NonNull MotionEvent event) {
        final int deviceId = event.getDeviceId();
        // A null sender skips the record, but the event is still routed, with the null sender.
        if (sender != null) {
            sender.getDevice().setActiveDeviceId(deviceId);
        }
        return gamepadMode ? stickController.handleMotion(sender, view, event) : mouseHandler.handleMotion(sender, deviceId, event);
    }

    /**
     * Handled here only in gamepad mode and only for navigation keys that the stick controller
     * accepts.
     */
    public boolean dispatchStickKey(@Nullable GameRuntime sender, KeyEvent event) {
        // Unlike dispatchKey, this records no device id. In mouse mode, or for a key that is not a
        // navigation key, it returns false without touching either handler.
        return gamepadMode && InputDeviceHub.isNavigationKey(event) && stickController.handleKey(sender, event);
    }

    public boolean dispatchKey(@Nullable GameRuntime sender, KeyEvent event) {
        final int deviceId = event.getDeviceId();
        if (sender != null) {
            sender.getDevice().setActiveDeviceId(deviceId);
        }
        return gamepadMode ? stickController.handleKey(sender, event) : mouseHandler.handleKey(sender, deviceId, event);
    }
}
