/*
 * Settles a launch step at most once and tells one listener the outcome. Each public method
 * settles with proceed true or false, and only the first call counts. Later calls change neither
 * the stored request nor the outcome. The listener may be set before or after settling and is told
 * exactly once either way.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

/**
 * What a launch step returns: it settles once, when the step is done. complete, succeed, resolve
 * and onQueued let the launch go on to the next step; fail, reject and onFinished end it (a
 * failure, or a ticket that needs no queue), as does an abort (setRequest).
 */
public class DetectCallback {
    interface Listener {
        void onSettled(DetectCallback callback, boolean proceed);
    }

    @Nullable
    private DetectRequest request;
    private boolean settled;
    private boolean proceed;
    @Nullable
    private Listener listener;

    public void complete(DetectRequest request) {
        settle(request, true);
    }

    public void succeed(DetectRequest request) {
        settle(request, true);
    }

    public void resolve(DetectRequest request) {
        settle(request, true);
    }

    public void onQueued(DetectRequest request) {
        settle(request, true);
    }

    public void fail(DetectRequest request) {
        settle(request, false);
    }

    public void reject(DetectRequest request) {
        settle(request, false);
    }

    public void onFinished(DetectRequest request) {
        settle(request, false);
    }

    /** The step was aborted before it ran. */
    public void setRequest(DetectRequest request) {
        settle(request, false);
    }

    @Nullable
    public DetectRequest getRequest() {
        return request;
    }

    /**
     * Under the lock, the first call records the request and outcome and takes the listener; any
     * later call returns at once.
     */
    private void settle(DetectRequest request, boolean proceed) {
        Listener l;
        synchronized (this) {
            if (settled) {
                return;
            }
            this.request = request;
            this.settled = true;
            this.proceed = proceed;
            l = listener;
        }
        // The listener runs outside the lock, so its code cannot block other threads waiting on
        // this callback.
        if (l != null) {
            l.onSettled(this, proceed);
        }
    }

    /** Tells the listener once the step settles, at once if it already has. */
    void setListener(Listener listener) {
        // Reads settled under the same lock that settle writes it under. Either settle sees this
        // listener or this call sees settled, never neither and never both.
        boolean done;
        boolean go;
        synchronized (this) {
            this.listener = listener;
            done = settled;
            go = proceed;
        }
        if (done) {
            listener.onSettled(this, go);
        }
    }
}
