package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;

/**
 * The mobile session's virtual gamepad. The host's input commands reach it as an InputCommand on
 * the global bus ("VirtualGamePadEvent"); MobileInputView hands it the keys and generic motion
 * while the gamepad is not paused.
 */
public final class GamePadController {

    /** One input command of the host (its input mode code) with whether a gamepad is connected. */
    public static final class InputCommand {
        public final int id;
        public final boolean connected;

        public InputCommand(int id, boolean connected) {
            this.id = id;
            this.connected = connected;
        }
    }

    @Nullable
    private InputCommand command;
    private boolean paused;
    private int orientation;

    public void onInputCommand(InputCommand command, GameRuntime runtime, FrameLayout view) {
        Logger.infoAll("GamePadController", "input command", command.id, command.connected);
        this.command = command;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setOverlayListener(OrientationHandler.OrientationEvent event) {
        orientation = event.orientation;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void checkObjectDetect(GameRuntime runtime) {
        Logger.infoAll("GamePadController", "checkObjectDetect", command != null ? command.id : null, orientation);
    }

    public void release(FrameLayout view) {
        command = null;
        paused = false;
    }
}
