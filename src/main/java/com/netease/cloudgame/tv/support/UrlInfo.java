/*
 * Reads a url field from a push message's JSON and treats it as usable only when it starts with
 * http.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class UrlInfo extends PushMessage {
    @Nullable
    public String url;

    @Override
    public final UrlInfo fromJson(@NonNull JSONObject v) {
        if (v == null) {
            return this;
        }
        // optString gives an empty string when the key is missing, and isInValidData then rejects
        // it.
        this.url = v.optString("url");
        return this;
    }

    public final boolean isInValidData() {
        return this.url == null || TextUtils.isEmpty(this.url) || !url.startsWith("http");
    }

}
