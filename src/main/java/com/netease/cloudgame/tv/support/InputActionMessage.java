/*
 * Parses the push message's common fields through PushMessage, then reads the count from its data
 * object.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Push "input_action": the game received input from the player; "count" in "data" says how much.
 */
public class InputActionMessage extends PushMessage {
    private int count;

    public int getCount() {
        return count;
    }

    @Override
    public InputActionMessage fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // optInt gives 0 when count is missing or cannot be read as a number; a missing data
            // object leaves count at its previous value, which is 0 on a fresh instance.
            count = data.optInt("count");
        }
        return this;
    }
}
