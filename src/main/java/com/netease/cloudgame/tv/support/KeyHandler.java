/*
 * Runs on the looper it is given and turns each message whose obj is a KeyRepeatEvent into a
 * listener call; messages carrying anything else are ignored.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * KeyPressHandler's handler: a counted run of presses, posted once no further press came within
 * 500 ms, is handed to the listener.
 */
final class KeyHandler extends Handler {
    private final KeyEventListener listener;

    KeyHandler(KeyEventListener listener, Looper looper) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // The instanceof check also skips messages whose obj is null.
        if (msg.obj instanceof KeyRepeatEvent) {
            ((KeyRepeatEvent) msg.obj).dispatch(listener);
        }
    }
}
