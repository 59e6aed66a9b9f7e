/*
 * Turns the handler's present, report and stop steps into abstract hooks, each run after its base
 * step.
 */
package com.netease.cloudgame.tv.support;

/**
 * A render handler that watches the frames it presents (JankMonitor): each present starts with
 * flush and ends with swapBuffers, the once-a-second fps report and stop reach it as onReport
 * and onRelease.
 */
public abstract class RenderCallback extends RenderHandler {

    public abstract void onFrameStart();

    public abstract void onFrameRendered();

    public abstract void onReport();

    public abstract void onRelease();

    @Override
    public void flush() {
        super.flush();
        onFrameStart();
    }

    @Override
    public void swapBuffers() {
        // The base step counts the frame before onFrameRendered runs.
        super.swapBuffers();
        onFrameRendered();
    }

    @Override
    public void reportFps() {
        super.reportFps();
        onReport();
    }

    @Override
    public void stop() {
        // This replaces the base's empty stop, so onRelease is all that runs.
        onRelease();
    }
}
