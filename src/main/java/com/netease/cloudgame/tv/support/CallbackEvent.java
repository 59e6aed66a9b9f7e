/*
 * The receiver calls run once it is done. With a null callback run does nothing, so the event can
 * also be posted without one.
 */
package com.netease.cloudgame.tv.support;

/**
 * Posted on the global bus with a callback for the receiver to run once it has handled the
 * event (the lag monitor's weak-network notice resets its counters this way).
 */
public final class CallbackEvent {
    private final Runnable callback;

    public CallbackEvent(Runnable callback) {
        this.callback = callback;
    }

    public void run() {
        if (callback != null) {
            callback.run();
        }
    }
}
