/*
 * Logs every status error under GlobalPush and, for code 1006, calls AccountInfo.logout. It then
 * forwards the same arguments to the wrapped callback when one is given.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

/**
 * 在原callback之前统一处理错误码
 */
final class StatusCallbackWrapper implements ErrorCallback {

    final ErrorCallback callback;

    StatusCallbackWrapper(ErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errMsg, JSONObject payload) {
        if (code == 1006) {
            AccountInfo.logout();
        }
        Logger.error("GlobalPush", "get game status, code " + code + ", msg " + errMsg);
        if (callback != null) {
            this.callback.onError(code, errMsg, payload);
        }
    }
}
