/*
 * Counts swapBuffers calls and logs the count at each reportFps; flush and stop do nothing.
 */
package com.netease.cloudgame.tv.support;

/**
 * Presents frames of the direct renderer. This default one has no display of its own, so flush
 * and swap do nothing; it counts the frames presented each second.
 */
public class RenderHandler {
    private int frames;
    private int lastFps;

    public void flush() {
    }

    public void swapBuffers() {
        frames++;
    }

    public void reportFps() {
        // Reports the swaps made since the previous report, then restarts the count at zero.
        lastFps = frames;
        frames = 0;
        Core.getLogger().log("RenderHandler", "fps", lastFps);
    }

    /** The session's rendering ends (the stats reporter releases its handler). */
    public void stop() {
    }
}
