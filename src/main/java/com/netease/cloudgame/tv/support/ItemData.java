/*
 * A plain mutable holder for one scene key point; nothing checks the values, so x and y may hold
 * any float and name may be null.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

/**
 * One key point of a scene: its name and position (in percent of the screen, as KeyOverlayManager
 * reads them), with a flag.
 */
public final class ItemData {
    @Nullable
    private String name;
    private float x;
    private float y;
    private int flag;

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
