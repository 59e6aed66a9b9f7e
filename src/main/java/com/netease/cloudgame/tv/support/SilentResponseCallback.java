/*
 * Error callback with an empty body, so errors given to it are dropped without logging.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

final class SilentResponseCallback
        implements ErrorCallback {
    public static final SilentResponseCallback INSTANCE = new SilentResponseCallback();

    @Override
    public void onError(int errorCode, String errorMsg, JSONObject errData) {
    }
}
