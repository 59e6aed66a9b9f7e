/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextHelper {

    /**
     * Unwraps context wrappers until an Activity is found.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) return null
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            // Recurses through baseContext until it reaches an Activity; a context that is not a
            // wrapper yields null.
            return getActivity(context.baseContext)
        }
        return null
    }

}
