/*
 * Parses the server's "result" message into the encoder name and a comma-joined summary in
 * resultInfo.
 */
package com.quavino.gaming.hex;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class ResultMessage extends ProtocolMessage {
    public String resultInfo;
    public String encoder;

    public ResultMessage(String messageId) {
        super(messageId);
    }

    @Override
    public ResultMessage fromJsonData(@Nullable JSONObject json) {
        if (json == null) {
            return this;
        }
        encoder = json.optString("encoder", "");
        // Container "c1", encoder "e1" and host "h1" give "c1,e1,h1". Without a "host" key the
        // result is "c1,e1", and missing container or encoder values become empty strings.
        resultInfo = json.optString("container") + "," + encoder;
        if (json.has("host")) {
            resultInfo += "," + json.optString("host");
        }
        return this;
    }

    @Override
    public String getOperate() {
        return "result";
    }
}
