/*
 * Gson fills each field from the JSON key in its annotation; a missing key leaves width and height
 * at 0 and externalIp null.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The stream size a game is locked to (lock_detail of a ticket or a playing game).
 */
public class ScreenInfo implements Serializable {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("external_ip")
    public String externalIp;
}
