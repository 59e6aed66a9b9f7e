package com.netease.cloudgame.tv.support

import org.json.JSONObject

object GroupSettingsErrorHandler : ErrorCallback {
    /**
     * Failures are only logged. The sync callback never runs and nothing retries.
     */
    override fun onFailure(code: Int, msg: String?, json: JSONObject?) {
        Logger.e("CustomizeSettings", "syncAllGroups failure,code $code, msg $msg")
    }
}
