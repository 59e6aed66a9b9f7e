/*
 * Error callback for playing-status reports that logs the error code and message as a warning
 * under the reporter's tag; the error data is not used.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

final class ReportFailLogger
        implements ErrorCallback {
    public static final ReportFailLogger INSTANCE = new ReportFailLogger();

    @Override
    public void onError(int errorCode, String errorMsg, JSONObject errData) {
        Logger.warn(ReporterImpl.TAG,
                "report playing status" + " fail: " + errorCode + ", " + errorMsg);
    }
}
