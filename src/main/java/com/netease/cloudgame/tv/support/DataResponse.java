/*
 * Keeps the "data" object of a push message as JSON text, or null when it is missing or not an
 * object, and returns itself.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class DataResponse extends PushMessage{
    public String data;

    @Override
    public PushMessage fromJson(@NonNull JSONObject json) {
        JSONObject dataJson = json.optJSONObject("data");
        this.data = dataJson == null ? null : dataJson.toString();
        return this;
    }
}
