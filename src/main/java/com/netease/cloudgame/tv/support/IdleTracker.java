/*
 * Exposes the session's idle timer through one callback that receives its timing values; setting
 * that callback is the only call the interface offers.
 */
package com.netease.cloudgame.tv.support;

/**
 * The idle timer of a running session (UserIdleHandler), as the session hands it out (getIdle).
 */
public interface IdleTracker {
    void setCallback(Callback callback);

    interface Callback {
        /**
         * The whole span from the last input to quitting, the idle time before the tip, and the
         * uptime of the last input, all in milliseconds.
         */
        void onSync(long total, long idleTime, long lastActiveTime);
    }
}
