/*
 * Base for messages exchanged as JSON envelopes of the form {"op", "id", "data"}. fromJson reads
 * an incoming string and picks a subclass by "op", passing it the "data" object. getObject builds
 * the outgoing envelope from the message's id and getOperate().
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolMessage implements Serializable {
    @Nullable
    private String id = null;

    ProtocolMessage() {}

    ProtocolMessage(@Nullable String id) {
        this.id = id;
    }

    public abstract String getOperate();

    public static ProtocolMessage fromJson(String msg) {
        if (TextUtils.isEmpty(msg)) return null;
        // The text must start with '{' exactly; leading whitespace or a JSON array is rejected
        // with null.
        if ('{' != msg.charAt(0)) return null;
        try {
            final JSONObject jsonObject = new JSONObject(msg);
            final String operate = jsonObject.optString("op", "");
            // A missing id becomes "". InputMessage never receives it.
            final String id = jsonObject.optString("id", "");
            final JSONObject data = jsonObject.optJSONObject("data");
            switch (operate) {
                case "input": {
                    return new InputMessage(data);
                }
                case "offer": {
                    return new OfferMessage(id).fromJsonData(data);
                }
                case "event": {
                    return new EventMessage(id).fromJsonData(data);
                }
                case "result": {
                    return new ResultMessage(id).fromJsonData(data);
                }
                // A pong is only logged, and falls through to return null like any unknown op.
                case "pong": {
                    Logger.verbose(msg);
                    break;
                }
                case "error": {
                    return new ErrorResponse(id).fromJsonData(data);
                }
                case "close": {
                    return new CloseMessage().fromJsonData(data);
                }
            }
        } catch (JSONException exception) {
            Logger.error(exception);
        }
        return null;
    }

    /**
     * The base version ignores the data and returns this unchanged, which lets fromJson construct
     * and populate a message in one chained expression.
     */
    public ProtocolMessage fromJsonData(@Nullable JSONObject jsonObject) {
        return this;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @NonNull
    JSONObject getObject() {
        final JSONObject data = new JSONObject();
        try {
            // The id is written only when it is non-empty, while op is always present.
            if (!TextUtils.isEmpty(getId())) {
                data.put("id", getId());
            }
            data.put("op", getOperate());
        } catch (JSONException exception) {
            // ignore
        }
        return data;
    }

    /**
     * Wraps a single name/value pair as the "data" object inside the standard envelope.
     */
    @NonNull
    JSONObject getObject(String name, String value) {
        final JSONObject object = getObject();
        final JSONObject data = new JSONObject();
        try {
            data.put(name, value);
            object.put("data", data);
        } catch (JSONException exception) {
            // ignore
        }
        return object;
    }

    @NonNull
    @Override
    public String toString() {
        return getObject().toString();
    }
}
