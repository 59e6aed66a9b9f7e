/*
 * Holds the server's "offer" message: the SDP text and an optional option object filled in by
 * fromJsonData. The helpers scan the SDP line by line. They take the first dotted address from
 * candidate lines and the session name from the "s=" line, and supportMic looks for "sendrecv".
 * Each helper returns "" or false when sdp is null or nothing matches.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.CommonExtKt;
import com.netease.cloudgame.tv.support.Logger;

import org.json.JSONObject;

public class OfferMessage extends ProtocolMessage {
    public String sdp;
    public JSONObject option;

    OfferMessage(String messageId) {
        super(messageId);
    }

    @Override
    public OfferMessage fromJsonData(@Nullable JSONObject json) {
        if (json == null) {
            return this;
        }
        sdp = json.optString("sdp", "");
        option = json.optJSONObject("option");
        return this;
    }

    @Override
    public String getOperate() {
        return "offer";
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(sdp);
    }

    public String getOfferIp() {
        if (sdp != null) {
            String[] lines = sdp.split("\\n");
            for (String line : lines) {
                if (!line.startsWith("a=candidate:")) {
                    continue;
                }
                String[] temps = line.split(" ");
                for (String temp : temps) {
                    try {
                        if (temp.matches("\\d{0,3}\\.\\d{0,3}\\.\\d{0,3}\\.\\d{0,3}")) {
                            return temp;
                        }
                    } catch (Exception e) {
                        Logger.printThrowable(e);
                    }
                }
            }
        }
        return "";
    }

    /** 有没有可用的 mic 所需信息 */
    public boolean supportMic() {
        return sdp != null && sdp.contains("sendrecv");
    }

    @Nullable
    public JSONObject getOption() {
        return option;
    }

    public String getRtcSession() {
        if (sdp != null) {
            String[] items = sdp.split("\\n");
            for (String item : items) {
                // After splitting on "\n", a CRLF line such as "s=abc\r" still ends in a carriage
                // return, so the text is passed through trimChar with '\r'. A bare "s=" line is
                // skipped.
                if (item.startsWith("s=") && item.length() > 2) {
                    return CommonExtKt.trimChar(item.substring(2), '\r');
                }
            }
        }
        return "";
    }
}
