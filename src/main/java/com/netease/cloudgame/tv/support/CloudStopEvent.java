/*
 * Holds a string resource id and resolves its text from the app context on each getMessage call.
 * cancelled starts false and, once cancel sets it, is never cleared.
 */
package com.netease.cloudgame.tv.support;

/**
 * Posted on the global bus when a stream stops for good; the reason is a string resource.
 */
public final class CloudStopEvent {
    private final int reason;

    public CloudStopEvent(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public String getMessage() {
        return NApiHelper.getAppContext().getString(reason);
    }

    private boolean cancelled;

    /** Withdraws a stop that was pending: the stream came back before it took effect. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
