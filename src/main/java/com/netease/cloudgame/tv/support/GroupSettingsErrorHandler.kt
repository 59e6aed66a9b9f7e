/*
 * Handles a failed group settings request by logging its code and message, with no retry.
 */
package com.netease.cloudgame.tv.support

import org.json.JSONObject

object GroupSettingsErrorHandler : ErrorCallback {
    override fun onError(code: Int, msg: String?, json: JSONObject?) {
        Logger.e("CustomizeSettings", "syncAllGroups failure,code $code, msg $msg")
    }
}
