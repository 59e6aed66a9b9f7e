/*
 * A process-wide flag that is true until set; volatile makes a write from one thread visible to
 * readers on other threads.
 */
package com.netease.cloudgame.tv.support;

/**
 * Whether play statistics are collected; SdkInitializer sets it at start.
 */
public final class StatsSwitch {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        StatsSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
