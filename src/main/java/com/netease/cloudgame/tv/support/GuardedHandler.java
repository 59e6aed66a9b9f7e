/*
 * Wraps a main-looper Handler with a switch: once deactivate runs, pending messages are dropped
 * and later postIfActive calls do nothing.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.Looper;

final class GuardedHandler extends Handler {
    private volatile boolean active = true;

    GuardedHandler(Looper mainLooper) {
        super(mainLooper);
    }

    final void deactivate() {
        active = false;
        removeCallbacksAndMessages(null);
    }

    final void postIfActive(Runnable r) {
        if (!active) return;
        post(r);
    }
}
