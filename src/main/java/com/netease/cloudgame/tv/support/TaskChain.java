/*
 * Each then returns a new link that runs its step once the previous link settles. A link settles
 * only once, as a success or a failure, together with a value. A failure passes by all later steps
 * and ends at onError.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

/**
 * Runs launch steps one after another. A step may return a DetectCallback: the next step waits
 * until it settles, and one that ends the launch skips the remaining steps and runs the error
 * handler. Any other return value goes straight on; an exception in a step ends the launch too.
 */
public final class TaskChain {
    public interface Step {
        Object run(Object previous);
    }

    public interface ErrorHandler {
        void onError(Object reason);
    }

    /**
     * Set once by settle; later settle calls are ignored.
     */
    private boolean settled;
    private boolean failed;
    @Nullable
    private Object value;
    /**
     * One pending action per link: whenSettled keeps only the latest, so each link takes one then
     * or one onError.
     */
    @Nullable
    private Runnable next;

    /** The first link, settled at once; its value is the launch request. */
    public TaskChain start(BandwidthSession session, DetectRequest request) {
        settle(false, request);
        return this;
    }

    public TaskChain then(Step step) {
        TaskChain link = new TaskChain();
        whenSettled(() -> {
            // A failed link skips this step and passes its reason on. In
            // start.then(a).then(b).onError(h), if a fails, h gets a's reason and b never runs.
            if (failed) {
                link.settle(true, value);
                return;
            }
            Object result;
            try {
                result = step.run(value);
            } catch (RuntimeException e) {
                Logger.logException(e);
                link.settle(true, e);
                return;
            }
            if (result instanceof DetectCallback) {
                ((DetectCallback) result).setListener((cb, proceed) -> link.settle(!proceed, cb));
            } else {
                link.settle(false, result);
            }
        });
        return link;
    }

    public void onError(ErrorHandler handler) {
        whenSettled(() -> {
            if (failed) {
                handler.onError(value);
            }
        });
    }

    private void settle(boolean failed, @Nullable Object value) {
        Runnable r;
        synchronized (this) {
            if (settled) {
                return;
            }
            this.settled = true;
            this.failed = failed;
            this.value = value;
            r = next;
            next = null;
        }
        // The waiting action runs outside the lock, on the thread that settled the link; if the
        // link had already settled, whenSettled runs the action at once on the caller's thread
        // instead.
        if (r != null) {
            r.run();
        }
    }

    private void whenSettled(Runnable r) {
        boolean now;
        synchronized (this) {
            now = settled;
            if (!now) {
                next = r;
            }
        }
        if (now) {
            r.run();
        }
    }
}
