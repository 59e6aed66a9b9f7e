/*
 * Maps a config string to 30 or 60; null, empty or unknown values all count as 60.
 */
package com.netease.cloudgame.tv.support;

/**
 * The frame rate a stream config's fps setting asks for: "30" is 30, any other value ("high")
 * is 60, as StreamConfig reads it.
 */
public final class FpsHelper {
    private FpsHelper() {
    }

    public static int getTargetFps(String fps) {
        return "30".equals(fps) ? 30 : 60;
    }

    public static boolean isHighFps(String fps) {
        return getTargetFps(fps) == 60;
    }
}
