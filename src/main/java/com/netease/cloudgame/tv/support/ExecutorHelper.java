/*
 * Hands out delays from a static counter that grows by STEP_MILLIS per call; every accessor draws
 * from the same counter.
 */
package com.netease.cloudgame.tv.support;

/**
 * Staggers the image loads of the recommendation rows: each request gets the next delay, so the
 * covers come in one after another rather than all in the same frame. init starts over with a new
 * list.
 */
public final class ExecutorHelper {

    private static final long STEP_MILLIS = 16L;

    private static long nextDelay = 0L;

    private ExecutorHelper() {
    }

    public static void init() {
        nextDelay = 0L;
    }

    /**
     * The delay for the next load, in milliseconds.
     */
    public static long nextRequestId() {
        // After init, three calls return 0, 16 and 32; each call also moves the counter on.
        long delay = nextDelay;
        nextDelay += STEP_MILLIS;
        return delay;
    }

    public static long getExecutor() {
        return nextRequestId();
    }

    public static long getCurrentTime() {
        return nextRequestId();
    }
}
