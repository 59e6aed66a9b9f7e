/*
 * Wraps a push message with its id, operation and raw data object, and picks the subclass that
 * parses it from the req_op field inside data. The values auth, get_status and enqueue get their
 * own types; anything else gets the base type. Subclasses add fields by overriding parseJsonData.
 */
package com.quavino.inner.core.push.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudgame.tv.support.PushMessage;
import com.netease.cloudgame.tv.support.StatusPushData;

import org.json.JSONObject;

public class BasePushData extends PushMessage {
    public JSONObject data;


    public static BasePushData parseResult(@NonNull JSONObject jsonObject) {
        JSONObject o = jsonObject.optJSONObject("data");
        // A missing data object gives an empty req_op, and so the base type.
        String reqOp = o != null ? o.optString("req_op", "") : "";
        BasePushData push;
        if (reqOp.equals("auth")) {
            push = new AuthPushData();
        } else if (reqOp.equals("get_status")) {
            push = new StatusPushData();
        } else if (reqOp.equals("enqueue")) {
            push = new QueuePushData();
        } else {
            push = new BasePushData();
        }
        return push.fromJson(jsonObject);
    }

    @Override
    public BasePushData fromJson(@NonNull JSONObject obj) {
        this.messageId = obj.optString("id", "");

        data = obj.optJSONObject("data");
        if (data != null) {
            this.operation = data.optString("req_op", "");
            // Runs only when data exists, so subclasses can read it without a null check.
            parseJsonData();
        }

        // A missing or empty id makes the result null, so parseResult can return null.
        return TextUtils.isEmpty(messageId) ? null : this;
    }

    protected void parseJsonData() {
    }
}
