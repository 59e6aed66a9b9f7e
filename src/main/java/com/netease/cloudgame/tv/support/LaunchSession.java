/*
 * Lets a running launch be stopped from another caller. The launch steps store their request and
 * their ticket and queue handles in the public fields. cancel stops whatever is stored there, and
 * finish clears the fields once the launch ends.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

/**
 * The handle of one running launch: cancel aborts its request and cancels the ticket request and
 * the queue in flight (the steps register themselves here). After finish it does nothing.
 */
public final class LaunchSession implements LaunchHandle {
    @Nullable
    public DetectRequest request;
    @Nullable
    public LaunchHandle launchHandle;
    @Nullable
    public LaunchHandle cleanupStep;

    @Override
    public void cancel() {
        DetectRequest r;
        LaunchHandle ticket;
        LaunchHandle queue;
        // Copies the fields under the same lock that finish takes, then cancels from the copies
        // outside it, so a concurrent finish cannot null a field between its check and its use.
        synchronized (this) {
            r = request;
            ticket = launchHandle;
            queue = cleanupStep;
        }
        // A null request means nothing is registered yet or finish has run; the handles are then
        // left untouched, even when one of them is set.
        if (r == null) {
            return;
        }
        r.session.abort = true;
        if (ticket != null) {
            ticket.cancel();
        }
        if (queue != null) {
            queue.cancel();
        }
    }

    /**
     * Clearing request is what makes a later cancel return early.
     */
    public synchronized void finish() {
        request = null;
        launchHandle = null;
        cleanupStep = null;
    }
}
