/*
 * Push message carrying an on flag and a tid, read from the nested data object after the base
 * fields.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class UserGroupChatSwitchMessage extends PushMessage {
    private boolean on = true;
    private String tid;

    public final String getTid() {
        return tid;
    }

    public final boolean isOn() {
        return on;
    }

    public final void setOn(boolean on) {
        this.on = on;
    }

    public final void setTid(String str) {
        this.tid = str;
    }

    @Override
    public UserGroupChatSwitchMessage fromJson(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        super.fromJson(json);
        JSONObject data = json.optJSONObject("data");
        // Without a data object both fields keep their values; inside it, a missing is_on gives
        // true and a missing tid gives an empty string.
        if (data != null) {
            this.on = data.optBoolean("is_on", true);
            this.tid = data.optString("tid", "");
        }
        return this;
    }
}
