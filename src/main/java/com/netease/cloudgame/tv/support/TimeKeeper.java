/*
 * Records the step timings of one launch in a process-wide singleton whose fields are read and
 * written only inside synchronized(INSTANCE). Each static call copies what it needs under the
 * lock, the listener included. It then logs and calls the listener outside the lock, so a listener
 * that calls back into TimeKeeper never runs while the lock is held.
 */
package com.netease.cloudgame.tv.support;

import android.os.SystemClock;

/**
 * The timing trace of one launch: start opens it, mark names each step reached (the listener gets
 * the step before, this step, the time since start and the time since the step before), stop
 * closes it. Marks outside a trace are dropped.
 */
public final class TimeKeeper {
    public static final TimeKeeper INSTANCE = new TimeKeeper();

    private TimingEvents.TimingListener listener;
    private boolean running;
    private long startTime;
    private long lastTime;
    private String lastName;

    private TimeKeeper() {
    }

    public synchronized void setListener(TimingEvents.TimingListener listener) {
        this.listener = listener;
    }

    /**
     * Calling start while a trace runs restarts that trace without a finish call. The tag becomes
     * the "before" name of the first mark.
     */
    public static void start(String tag) {
        TimingEvents.TimingListener l;
        synchronized (INSTANCE) {
            INSTANCE.running = true;
            INSTANCE.startTime = SystemClock.elapsedRealtime();
            INSTANCE.lastTime = INSTANCE.startTime;
            INSTANCE.lastName = tag;
            l = INSTANCE.listener;
        }
        Logger.info("TimeKeeper", "start " + tag);
        if (l != null) {
            l.start();
        }
    }

    public static void mark(String name) {
        TimingEvents.TimingListener l;
        String last;
        long total;
        long change;
        synchronized (INSTANCE) {
            if (!INSTANCE.running) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            last = INSTANCE.lastName;
            total = now - INSTANCE.startTime;
            // E.g. start at 1000 ms, then mark "a" at 1300 gives change 300 and total 300. A mark
            // "b" at 1450 then gives [a]->[b], change 150, total 450.
            change = now - INSTANCE.lastTime;
            INSTANCE.lastName = name;
            INSTANCE.lastTime = now;
            l = INSTANCE.listener;
        }
        Logger.info("TimeKeeper", "[" + last + "]->[" + name + "] " + change + "ms, total " + total + "ms");
        if (l != null) {
            l.onScreenChanged(last, name, total, change);
        }
    }

    /**
     * A second stop, or a stop with no start before it, returns before the listener is reached.
     * stop itself logs nothing.
     */
    public static void stop() {
        TimingEvents.TimingListener l;
        synchronized (INSTANCE) {
            if (!INSTANCE.running) {
                return;
            }
            INSTANCE.running = false;
            l = INSTANCE.listener;
        }
        if (l != null) {
            l.finish();
        }
    }
}
