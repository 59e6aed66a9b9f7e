/*
 * Builds an error message from JSON by reading "errcode" and "errmsg". A few known codes have
 * their message replaced with fixed text, and codes 400 and 402 are reported as ignorable.
 */
package com.quavino.gaming.hex;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class ErrorResponse extends ProtocolMessage {
    public int errorCode;
    public String errorMessage;

    ErrorResponse(String operate) {
        super(operate);
    }

    public ErrorResponse(String operate, int code) {
        super("");
        this.errorCode = code;
        this.errorMessage = operate;
    }

    @Override
    public ErrorResponse fromJsonData(@Nullable JSONObject jo) {
        // A null object leaves both fields unchanged and returns the same instance.
        if (jo == null) return this;
        this.errorCode = jo.optInt("errcode");
        this.errorMessage = jo.optString("errmsg");

        this.errorMessage = correctMessage(this.errorCode, this.errorMessage);
        return this;
    }

    /**
     * Codes 0, 510, 1213, 2001, 1208 and 1272 get a fixed prefix followed by the code and a
     * closing bracket. For example, 510 gives its prefix plus "510]". Any other code returns the
     * given message unchanged.
     */
    public static String correctMessage(int code, String wrong) {
        String backup;
        switch (code) {
            case 0:
                backup = "您已在其他设备上关闭游戏[";
                break;
            case 510:
                backup = "由于您长时间未操作，已结束游戏[";
                break;
            case 1213:
                backup = "由于您太久没回来，游戏已经关闭[";
                break;
            case 2001:
                backup = "您已在其他设备上启动游戏[";
                break;
            case 1208:
            case 1272:
                backup = "您的体验时长已用完[";
                break;
            default:
                return wrong;
        }

        return backup + code + "]";
    }

    @Override
    public String getOperate() {
        // Always "error", whatever string the constructor was given.
        return "error";
    }

    public boolean isIgnoreAble() {
        return this.errorCode == 400
                || this.errorCode == 402;
    }
}
