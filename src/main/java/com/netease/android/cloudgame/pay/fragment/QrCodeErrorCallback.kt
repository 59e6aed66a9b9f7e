/*
 * Reports failed requests, such as the price lookups in PcVipFragment, by logging the code and
 * message and showing both in an error toast as msg[code].
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.ToastUtils
import org.json.JSONObject

internal object QrCodeErrorCallback : ErrorCallback {
    override fun onError(code: Int, msg: String?, obj: JSONObject?) {
        Logger.warn(PcVipFragment.TAG, "update qr code fail, code: $code, msg: $msg")
        ToastUtils.showError("$msg[$code]")
    }
}
