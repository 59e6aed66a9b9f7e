/*
 * Holds an origin point plus a width and height as four ints, readable only through getters.
 */
package com.netease.cloudgame.tv.support;

public final class SizeInfo {
    private int originX;
    private int originY;
    private int width;
    private int height;

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
