/*
 * Input-channel protocol message built from the "data" object of an "input" envelope. It holds a
 * cmd and a connection state, classifies the cmd by its numeric prefix, and pushes mouse settings
 * into InputScaler's static fields.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavino.gaming.core.input.pc.InputScaler;

import org.json.JSONObject;

public class InputMessage extends ProtocolMessage {
    private final String cmd, state;

    public InputMessage(JSONObject jsonObject) {
        // optString yields "" for missing keys, and a null data object also leaves both fields "".
        cmd = jsonObject != null ? jsonObject.optString("cmd") : "";
        state = jsonObject != null ? jsonObject.optString("state") : "";
    }

    public String getCmd() {
        return cmd;
    }

    @Override
    public String getOperate() {
        return "input";
    }

    @Nullable
    public String getPayRequest() {
        // Strips the first four characters, the numeric prefix and its space. For example, "106
        // abc" gives "abc", and a cmd of four characters or fewer gives null.
        return cmd != null && cmd.length() > 4 ? cmd.substring(4) : null;
    }

    public boolean isInputConnect() {
        return "connected".equals(state);
    }

    public boolean isInputDisconnect() {
        return "closed".equals(state);
    }

    public boolean isPayInput() {
        return !TextUtils.isEmpty(cmd) && cmd.startsWith("106 ");
    }

    public boolean isShowKeyboardInput() {
        return "102 1".equals(cmd);
    }

    public boolean isShowMouseInput() {
        return !TextUtils.isEmpty(cmd) && cmd.startsWith("100 ");
    }

    /**
     * "101 0" disables the mouse. "101 1" and "101 2" enable it, with "101 2" also clearing
     * formattedValue. A "100 " cmd enables it and stores the whole cmd. Any other cmd leaves
     * InputScaler unchanged.
     */
    public void syncMouseStatus() {
        if ("101 0".equals(cmd)) {
            InputScaler.mouseEnabled = false;
        } else if ("101 1".equals(cmd) || "101 2".equals(cmd)) {
            if("101 2".equals(cmd)){
                InputScaler.formattedValue = null;
            }
            InputScaler.mouseEnabled = true;
        } else if(!TextUtils.isEmpty(cmd) && cmd.startsWith("100 ")){
            InputScaler.mouseEnabled = true;
            InputScaler.formattedValue = cmd;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Serializes only op and data.cmd. The state is dropped, and id is omitted because this
        // class never sets one.
        return getObject("cmd", cmd).toString();
    }
}
