/*
 * Turns d-pad key events into stick deflections passed to the subclass's onMove. A held key sets a
 * direction that stays until a non-down event centres it; a tap goes through moveStep, which
 * deflects by getStep and posts stopTask on the container to centre the stick STEP_MS later. Every
 * path first removes the pending stopTask, so a newer input is never centred by an older tap's
 * timer.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * A drag mode of RemoteStickInputHandler: the remote's d-pad moves a stick. A held key deflects
 * the stick fully in its direction until released; a single tap deflects it by one step for a
 * moment. onMove hands the deflection (-1..1 on each axis) to the stick.
 */
public abstract class DirectionInputHandler implements RemoteStickInputHandler.InputMode {
    /** How long (ms) one tap keeps the stick deflected. */
    private static final long STEP_MS = 100L;

    protected final FrameLayout container;
    /**
     * One shared Runnable, so removeCallbacks can cancel exactly the pending stop.
     */
    private final Runnable stopTask = this::stopMove;

    protected DirectionInputHandler(FrameLayout container) {
        this.container = container;
    }

    public abstract void onMove(float x, float y);

    /** A press sets the key's unit direction; any other action, such as key up, centres it. */
    @Override
    public void onKeyEvent(KeyEvent event) {
        // Any non-down action centres the stick, whichever key it came from.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            setDirection(0, 0);
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Screen axes: up is -1 on y, within the stick's -1..1 range.
                setDirection(0, -1);
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setDirection(0, 1);
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                setDirection(-1, 0);
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setDirection(1, 0);
                return;
            // Other keys leave the stick untouched.
            default:
        }
    }

    /** One step in the key's direction. */
    public void onDirectionKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // getStep returns 1 here, so a tap on up gives onMove(0, -1), then onMove(0, 0)
                // 100 ms later.
                moveStep(getStep(false, true), 0, -1);
                return;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveStep(getStep(false, true), 0, 1);
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveStep(getStep(false, false), -1, 0);
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveStep(getStep(false, false), 1, 0);
                return;
            default:
        }
    }

    @Override
    public void onKeyTap(int keyCode) {
        onDirectionKey(keyCode);
    }

    @Override
    public void deactivate() {
        reset();
    }

    public void setConfig(PathThresholdConfig config) {
        reset();
    }

    /**
     * The deflection of one step on the stick's scale: a full one on either axis (held: whether
     * the key is held, vertical: the axis).
     */
    protected float getStep(boolean held, boolean vertical) {
        return 1f;
    }

    protected void setDirection(float x, float y) {
        // Dropping the timer first keeps an earlier tap from centring a held direction.
        container.removeCallbacks(stopTask);
        onMove(x, y);
    }

    protected void moveStep(float step, float x, float y) {
        container.removeCallbacks(stopTask);
        onMove(step * x, step * y);
        // Posted through the container, so the stop runs on the UI thread after the delay.
        container.postDelayed(stopTask, STEP_MS);
    }

    protected void stopMove() {
        container.removeCallbacks(stopTask);
        onMove(0, 0);
    }

    /** Drops a pending step's end; the stick stays where it is. */
    public void reset() {
        container.removeCallbacks(stopTask);
    }
}
