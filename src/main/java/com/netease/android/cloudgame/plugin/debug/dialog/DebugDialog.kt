/*
 * Builds a plain AlertDialog that shows the app info's text, with an OK button that dismisses it;
 * tryShowDebugDialog shows it only in debug builds and never over a finishing activity.
 */
package com.netease.android.cloudgame.plugin.debug.dialog

import android.app.Activity
import android.app.AlertDialog
import com.netease.cloudgame.tv.support.CGApp

/**
 * Lists the build's app info; only debug builds show it.
 */
class DebugDialog(activity: Activity) : AlertDialog(activity) {
    init {
        setTitle("Debug")
        setMessage(CGApp.getAppInfo().toString())
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }

    companion object {
        fun tryShowDebugDialog(activity: Activity) {
            if (CGApp.getAppInfo().isDebug && !activity.isFinishing) {
                DebugDialog(activity).show()
            }
        }
    }
}
