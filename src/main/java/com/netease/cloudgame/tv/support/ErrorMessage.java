/*
 * Parses an error push: the base fields come from PushMessage, then code and msg from the nested
 * data object.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Push "error": a request on the push connection failed; the server's code and msg come in
 * "data".
 */
public class ErrorMessage extends PushMessage {
    @Override
    public ErrorMessage fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        JSONObject data = json.optJSONObject("data");
        // Without a data object, code and msg are left as they were.
        if (data != null) {
            code = data.optInt("code");
            msg = data.optString("msg");
        }
        return this;
    }
}
