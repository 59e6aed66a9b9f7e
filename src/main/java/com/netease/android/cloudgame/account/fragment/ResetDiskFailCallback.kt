/*
 * Stateless error handler shared by every disk-reset request. It logs the code and message under
 * the settings fragment's tag and shows them as a "msg[code]" toast.
 */
package com.netease.android.cloudgame.account.fragment

import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.ToastUtils
import org.json.JSONObject

internal object ResetDiskFailCallback : ErrorCallback {
    override fun onError(code: Int, msg: String, hint: JSONObject?) {
        Logger.warn("CloudPcSettingFragment", "reset user disk fail, code: $code, msg: $msg")
        ToastUtils.showToast("$msg[$code]")
    }
}
