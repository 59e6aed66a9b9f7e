/*
 * Runs posted work one item at a time on a dedicated looper thread, which starts when the handler
 * is built and ends when stop() clears the queue and quits it.
 */
package com.netease.cloudgame.tv.support;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on its own thread ("Shadow"): the shadow-device sockets' work runs on it in order.
 */
final class WorkHandler extends Handler {
    private final HandlerThread thread;

    WorkHandler() {
        // super(...) must come first in a constructor. A static helper therefore starts the thread
        // first, and the private constructor takes both the looper and the thread field from that
        // one thread.
        this(startThread());
    }

    private WorkHandler(HandlerThread thread) {
        super(thread.getLooper());
        this.thread = thread;
    }

    private static HandlerThread startThread() {
        HandlerThread thread = new HandlerThread("Shadow");
        thread.start();
        return thread;
    }

    /** Drops the queued work and ends the thread. */
    void stop() {
        removeCallbacksAndMessages(null);
        thread.quit();
    }
}
