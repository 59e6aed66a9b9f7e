/*
 * Gson fills the private encoder field from the "encoder" key; getEncoder returns null when the
 * key is absent.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * The stream parameters of a running game ("params" of a playing game): the encoder it streams
 * with.
 */
public class SessionParams extends BaseDataModel {
    @SerializedName("encoder")
    private String encoder;

    public String getEncoder() {
        return encoder;
    }
}
