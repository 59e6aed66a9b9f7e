/*
 * Reads the local_mouse setting out of a parsed key-mapping answer. The field is a boxed Boolean
 * so a missing key stays null, which lets isEmpty tell "not sent" apart from "false".
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * A game's key-mapping settings as far as the local mouse cursor reads them: whether the cursor is
 * drawn on this device. Empty when the answer holds no such setting.
 */
public class LocalMouseConfig {
    /**
     * Stays null when the JSON has no local_mouse key; isLocalMouse then reports false.
     */
    @SerializedName("local_mouse")
    public Boolean localMouse;

    public boolean isEmpty() {
        return localMouse == null;
    }

    public boolean isLocalMouse() {
        return Boolean.TRUE.equals(localMouse);
    }
}
