/*
 * Keeps the user's cloud PC fast-mode flags in the "tv_user_config" shared preferences and syncs
 * them with the server's user_config endpoint. fetchUserConfig stores both flags from a successful
 * GET before forwarding the response. updateConfig POSTs one allowed key and stores the value once
 * the server accepts it. getBoolean reads these local copies.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import org.json.JSONObject

object UserConfigKv {

    /** The object itself, under the name its callers read. */
    val instance: UserConfigKv
        get() = this

    private val prefs = CGApp.application.applicationContext.getSharedPreferences("tv_user_config", Context.MODE_PRIVATE)

    /**
     * updateConfig sends only these keys. Any other key, or a null value, is logged and dropped
     * without a request.
     */
    private val fastModeKeys = arrayListOf(
        "cloud_pc_fast_mode",
        "has_cloud_pc_fast_mode_display",
    )

    /**
     * Reflects the last successful fetch or update, or default if neither has stored the key.
     */
    fun getBoolean(key:String, default:Boolean): Boolean {
        return prefs.getBoolean(key, default)
    }

    fun fetchUserConfig(callback: ApiCallback<UserConfigResponse>?, errorCallback: ErrorCallback? = null) {
        UserConfigGetRequest(UrlBuilder.buildUrl("/api/v2/user_config/@me")).setSuccessListener(UserConfigFetchListener(callback)).setErrorListener(
            UserConfigFetchErrorListener(errorCallback)).execute()
    }

    fun clearAll() {
        // apply writes to disk asynchronously.
        prefs.edit().clear().apply()
    }

    fun updateConfig(k: String?, v: Any?, callback: ApiCallback<ApiResult>?, errorCallback: ErrorCallback?) {
        if(fastModeKeys.contains(k) && v != null) {
            UserConfigPostRequest(UrlBuilder.buildUrl("/api/v2/user_config/@me"))
                .addParam(k, v)
                .setSuccessListener(UserConfigUpdateListener(v, k, callback))
                .setErrorListener(errorCallback)
                .execute()
        } else {
            Logger.logMessage("UserConfigKv", "invalid key value, please check")
        }
    }

    class UserConfigGetRequest(url: String)  : GetRequest<UserConfigResponse>(url)
    class UserConfigPostRequest(url: String)  : HttpRequest<ApiResult>(url)

    class UserConfigFetchListener(private val callback: ApiCallback<UserConfigResponse>?) : ApiCallback<UserConfigResponse> {

        override fun onSuccess(r: UserConfigResponse) {
            val editor = prefs.edit()
            editor.putBoolean("cloud_pc_fast_mode", r.cloudPcFastMode)
            editor.putBoolean("has_cloud_pc_fast_mode_display", r.hasDisplayCloudPcFastMode)
            editor.apply()
            callback?.onSuccess(r)
        }
    }

    class UserConfigFetchErrorListener(private val callback: ErrorCallback?) : ErrorCallback {
        /**
         * The stored flags stay as they were, and the error is forwarded unchanged.
         */
        override fun onError(code: Int, msg: String?, obj: JSONObject?) {
            Logger.logMessage("UserConfigKv", "sync user setting fail, code: $code, msg: $msg")
            callback?.onError(code, msg, obj)
        }
    }


    class UserConfigUpdateListener(private val v: Any?, private val k: String?, private val callback: ApiCallback<ApiResult>?): ApiCallback<ApiResult> {
        override fun onSuccess(r: ApiResult) {
            val editor = prefs.edit()
            // Only a Boolean value is stored. Any other type still reaches the callback as a
            // success without a local write.
            when (v) {
                is Boolean -> {
                    editor.putBoolean(k, v)
                }
            }
            editor.apply()
            callback?.onSuccess(r)
        }
    }
}
