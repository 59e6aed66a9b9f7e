/*
 * Shares four pieces of state across its calls: the last input command, a paused flag, the latest
 * orientation and a handler created lazily on the first command. Key and motion events reach the
 * handler only when it exists and the gamepad is not paused; otherwise they are reported as not
 * handled, and the caller deals with them. release clears everything, so the next command builds a
 * fresh handler.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;

/**
 * The mobile session's virtual gamepad. The host's input commands reach it as an InputCommand on
 * the global bus ("VirtualGamePadEvent"): the first one sets up the gamepad's handlers
 * (GamePadInputHandler) over the input view, and each one selects their input mode. MobileInputView
 * hands it the keys and generic motion while the gamepad is not paused; pausing lets go of the
 * keys and pointers it holds, since no key up will reach it.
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
    @Nullable
    private GamePadInputHandler handler;

    public void onInputCommand(InputCommand command, GameRuntime runtime, FrameLayout view) {
        Logger.infoAll("GamePadController", "input command", command.id, command.connected);
        this.command = command;
        if (handler == null) {
            // Uses the view's laid-out size when both sides are positive. Before layout both are
            // 0, so a view that has not been measured yet falls back to the display size.
            Point size = view.getWidth() > 0 && view.getHeight() > 0 ? new Point(view.getWidth(), view.getHeight())
                    : KeyboardUtils.getDisplaySize(view.getContext());
            handler = new GamePadInputHandler(size, view);
        }
        // Runs for every command, so a later command only switches the mode of the existing
        // handler and does not rebuild it.
        handler.setInputMode(command.id);
    }

    public boolean onKeyEvent(KeyEvent event) {
        // Short-circuits: while paused, or before the first command, the event is not consumed and
        // the handler never sees it.
        return !paused && handler != null && handler.dispatchKeyEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return !paused && handler != null && handler.dispatchGenericMotionEvent(event);
    }

    public void setOverlayListener(OrientationHandler.OrientationEvent event) {
        // Stored even when there is no handler yet, so checkObjectDetect can log the latest
        // orientation.
        orientation = event.orientation;
        if (handler != null) {
            handler.onUpdate(event);
        }
    }

    public void pause() {
        // The flag is set before the reset, so the handler gets no more events once its state is
        // cleared.
        paused = true;
        if (handler != null) {
            handler.resetState();
        }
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
        if (handler != null) {
            handler.refresh();
        }
        // With the handler gone, the next onInputCommand measures the view again and builds a new
        // handler.
        handler = null;
    }
}
