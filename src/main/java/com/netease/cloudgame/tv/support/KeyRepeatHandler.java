/*
 * Holds one key's pending gesture as keyCode, a press count and a holding flag, with a single
 * dispatchTask posted on the main handler as the gesture's timeout. Down events only switch keys
 * and detect holds. Each up either ends a hold or counts a tap and restarts the timer, and
 * dispatch reads and clears the count. Every path removes the task before posting or dispatching,
 * so at most one timeout is pending.
 */
package com.netease.cloudgame.tv.support;

import android.view.KeyEvent;

/**
 * Counts quick presses of the remote's confirm and d-pad keys (RemoteStickInputHandler in drag
 * mode). Releases less than interval ms apart form one gesture, reported as onKeyAction1/2/3 with
 * the key once no further press follows or maxRepeat presses are reached. A key held until it
 * auto-repeats is no tap: its events go on to onKeyEvent as they come, up to its release.
 */
public final class KeyRepeatHandler {

    /** Receives the gestures; onKeyActionN is N quick presses of the key. */
    public interface KeyRepeatCallback {
        void onKeyEvent(KeyEvent event);

        void onKeyAction1(int keyCode);

        void onKeyAction2(int keyCode);

        void onKeyAction3(int keyCode);
    }

    /** maxRepeat: presses of one gesture at most; interval: ms a release waits for the next press. */
    public static final class RepeatConfig {
        public int maxRepeat = 3;
        public long interval = 300L;
    }

    private final RepeatConfig config;
    private final KeyRepeatCallback callback;
    private int keyCode;
    private int count;
    private boolean holding;
    private final Runnable dispatchTask = this::dispatch;

    public KeyRepeatHandler(RepeatConfig config, KeyRepeatCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    /** True when the key is one of the remote's confirm or d-pad keys, which this handler takes. */
    public boolean onKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (!KeyCodes.isConfirmKey(code) && !KeyCodes.isDirectionKey(code)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code != keyCode) {
                // Another key ends the pending gesture of the previous one first.
                flush();
                // keyCode is reassigned after the flush because dispatch reports the field's
                // value; doing it first would report the old gesture under the new key. The field
                // starts at 0, which no handled key has, so the first press flushes nothing.
                keyCode = code;
            }
            // The first auto-repeat of a hold cancels the timeout and discards the taps counted so
            // far, so tapping twice and then holding reports no onKeyAction.
            if (event.getRepeatCount() > 0 && !holding) {
                NApiHelper.getMainHandler().removeCallbacks(dispatchTask);
                count = 0;
                holding = true;
            }
            // The first down, with repeat count 0, is never forwarded; a hold reaches onKeyEvent
            // from its first repeat onward.
            if (event.getRepeatCount() > 0) {
                callback.onKeyEvent(event);
            }
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (holding) {
                holding = false;
                callback.onKeyEvent(event);
                return true;
            }
            // Each release cancels the previous timeout, so the interval counts from the last
            // release. With maxRepeat 3 and interval 300, releases at 0 and 200 ms report
            // onKeyAction2 at 500 ms.
            NApiHelper.getMainHandler().removeCallbacks(dispatchTask);
            count++;
            // max(1, …) keeps a maxRepeat of 0 or below from stalling, because every release then
            // dispatches at once as onKeyAction1. Under the default config, a third quick release
            // dispatches immediately as onKeyAction3.
            if (count >= Math.max(1, config.maxRepeat)) {
                dispatch();
            } else {
                NApiHelper.getMainHandler().postDelayed(dispatchTask, config.interval);
            }
        }
        // Other actions of a handled key are consumed too.
        return true;
    }

    /** Drops a pending gesture and a held key without reporting them. */
    public void reset() {
        NApiHelper.getMainHandler().removeCallbacks(dispatchTask);
        count = 0;
        holding = false;
    }

    private void flush() {
        // Reports only when taps are pending, but clears holding either way.
        if (count > 0) {
            NApiHelper.getMainHandler().removeCallbacks(dispatchTask);
            dispatch();
        }
        holding = false;
    }

    private void dispatch() {
        int presses = count;
        count = 0;
        if (presses == 1) {
            callback.onKeyAction1(keyCode);
        } else if (presses == 2) {
            callback.onKeyAction2(keyCode);
        } else if (presses >= 3) {
            callback.onKeyAction3(keyCode);
        }
    }
}
