/*
 * A mutable holder filled field by field. The getters return the fields as set, so an unset size
 * reads 0 and an unset frame rate reads 30.
 */
package com.netease.cloudgame.tv.support;

/**
 * One camera command from the page or the server: what to do, which camera, and the size.
 */
public class CameraConfig {
    public String command;
    public int camera;
    public int width;
    public int height;
    public int fps = 30;
    public boolean ovga;

    public boolean isOVGA() {
        return ovga;
    }

    public int getCaptureWidth() {
        return width;
    }

    public int getCaptureHeight() {
        return height;
    }

    public int getFrameRate() {
        return fps;
    }
}
