/*
 * Shared error handler for the bulk group sync request; it only logs the status code and message
 * and ignores the JSON body.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

final class SyncAllGroupsErrorCallback implements ErrorCallback {

    public static final SyncAllGroupsErrorCallback instance = new SyncAllGroupsErrorCallback();

    @Override
    public final void onError(int code, String msg, JSONObject obj) {
        Logger.error("CustomizeSettingsSp", "syncAllGroups failure,"
                + "code " + code + ", msg " + msg);
    }
}
