/*
 * Wraps an incoming protocol message whose operation is "event". It keeps the whole JSON payload
 * and its "event" name, and a null payload leaves both fields unset.
 */
package com.quavino.gaming.hex;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class EventMessage extends ProtocolMessage {
    public String eventName;
    public JSONObject eventJson;

    public EventMessage(String type) {
        super(type);
    }

    @Override
    public String getOperate() {
        return "event";
    }

    @Override
    public EventMessage fromJsonData(@Nullable JSONObject jsonData) {
        if (jsonData == null) {
            return this;
        }
        this.eventName = jsonData.optString("event");
        this.eventJson = jsonData;
        return this;
    }
}
