/*
 * Drives each swipe as a chain of main-handler posts. Each step moves the finger, then either
 * posts the next step or lifts the finger.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Point;
import android.view.KeyEvent;

/**
 * The remote's d-pad as a scroll gesture on the mobile game (VirtualStickHandler, from the
 * AssistConfig's ScrollConfig): a press of a direction key puts a finger on the screen's centre,
 * swipes it totalDis pixels in the key's direction in steps of scrollStep, one per frame, and
 * lifts it.
 */
public final class VirtualCursorController {
    /**
     * The same pointer key name is used for the press, every move and the release, so together
     * they act as one finger.
     */
    private static final String KEY = "remote_stick_scroll";
    /**
     * The delay between steps, about one frame at 60 Hz.
     */
    private static final long FRAME_MS = 16L;

    private final KeyPointerMapper cmdSender;
    private final float scrollStep;
    private final float totalDis;

    public VirtualCursorController(KeyPointerMapper cmdSender, float scrollStep, float totalDis) {
        this.cmdSender = cmdSender;
        this.scrollStep = scrollStep;
        this.totalDis = totalDis;
    }

    /** True for the d-pad keys; a swipe starts on a key's first down. */
    public boolean handleKeyEvent(KeyEvent event, Point screenSize) {
        int dx = 0;
        int dy = 0;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                dy = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dy = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dx = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dx = 1;
                break;
            default:
                return false;
        }
        // Repeats and key-ups still return true, so held keys are consumed, but only the first
        // down presses. A failed pressKey starts no swipe.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            float x = screenSize.x / 2f;
            float y = screenSize.y / 2f;
            if (cmdSender.pressKey(KEY, x, y)) {
                swipe(x, y, dx, dy, 0f);
            }
        }
        return true;
    }

    private void swipe(float x, float y, int dx, int dy, float done) {
        // E.g. with screen 1920×1080, scrollStep 50, totalDis 120 and the right key, the finger
        // starts at x 960 and moves to 1010, then 1060, then is capped at 1080, where the release
        // happens.
        float next = Math.min(totalDis, done + scrollStep);
        NApiHelper.getMainHandler().postDelayed(() -> {
            float px = x + dx * next;
            float py = y + dy * next;
            cmdSender.moveKey(KEY, px, py);
            // Reaching totalDis exactly ends the chain. The min above makes the last step land on
            // it instead of going past it.
            if (next < totalDis) {
                swipe(x, y, dx, dy, next);
            } else {
                cmdSender.releaseKey(KEY, px, py);
            }
        }, FRAME_MS);
    }
}
