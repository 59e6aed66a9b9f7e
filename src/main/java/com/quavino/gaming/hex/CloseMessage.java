/*
 * Parses the server's "close" message into a numeric code and a reason string, and passes the
 * reason through ErrorResponse.correctMessage together with the code.
 */
package com.quavino.gaming.hex;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class CloseMessage extends ProtocolMessage {
    public int code;
    public String message;

    CloseMessage() {
        super();
    }

    @Override
    public CloseMessage fromJsonData(@Nullable JSONObject json) {
        if (json == null) {
            return this;
        }
        // Missing keys give code 0 and an empty reason.
        code = json.optInt("code");
        message = json.optString("reason");
        message = ErrorResponse.correctMessage(code, message);
        return this;
    }

    @Override
    public String getOperate() {
        return "close";
    }
}
