/*
 * A read-only Gson model: the fields are filled from the keys x, y and cmd, and there are no
 * setters, so values come only from parsing; a missing key leaves 0 or null.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * One key of a game's key mapping (AssistConfig.keyMapping, keyed by key name such as
 * "button_a"): where on the screen it touches, in percent of the screen, and how ("Tap" or
 * "DoubleTap").
 */
public class KeyMappingItem {
    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;
    @SerializedName("cmd")
    private String cmd;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getCmd() {
        return cmd;
    }
}
