/*
 * Keeps the logged-in user's VIP state in a MutableLiveData that screens observe. updateVipInfo
 * replaces the value with each successful fetch, and logout clears it. Both write through value,
 * which LiveData allows only on the main thread.
 */
package com.netease.cloudgame.tv.support

import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * The account's API client (AccountClientService.getClient()): the VIP state of the logged-in user as
 * live data for the screens that show it, and its reset when the session ends.
 */
class ApiClient(context: Context) {
    val vipInfo = MutableLiveData<VipInfo>()

    /**
     * Fetches the user's VIP periods from /api/v2/users/@me into vipInfo; a failure keeps the last
     * value.
     */
    fun updateVipInfo() {
        object : GetRequest<VipInfo>(UrlBuilder.build("/api/v2/users/@me")) {}
            .onSuccess { vipInfo.value = it }
            .onError { code, msg, _ -> Logger.warn(TAG, "update vip info fail, $code, $msg") }
            .execute()
    }

    /**
     * Drops the VIP state of the user whose session ended.
     */
    fun logout() {
        Logger.info(TAG, "logout")
        // Null rather than an empty VipInfo, so observers must treat null as having no user.
        vipInfo.value = null
    }

    companion object {
        private const val TAG = "ApiClient"
    }
}
