/*
 * Push message with no payload: fromJson reads nothing from the JSON object and returns this same
 * instance.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class TicketDestroyedMessage extends PushMessage {

    @Override
    public TicketDestroyedMessage fromJson(@NonNull JSONObject object) {
        return this;
    }
}
