/*
 * Error callback that ignores every error, so a failed request leaves the screen as it was.
 */
package com.netease.android.cloudgame.play.view.dialog

import com.netease.cloudgame.tv.support.ErrorCallback
import org.json.JSONObject

internal object EmptyCallback : ErrorCallback {
    override fun onError(code: Int, msg: String?, obj: JSONObject?) {

    }
}
