/*
 * Launches the app's TvActivity in a new task with clear-top, and looks up the task id of a
 * tracked TvActivity.
 */
package com.netease.cloudgame.tv.support

import android.content.ComponentName
import android.content.Context
import android.content.Intent

object TvActivityLauncher {


    fun launchTvActivity(context: Context) {
        startTvActivity(context, null, null)
    }


    fun startTvActivity(
        context: Context,
        userStartFlags: Int?,
        resultMsg: String?,
        resultPayload: String? = null
    ) {
        val intent = Intent().apply {
            // The component uses the application's package name, not the caller context's package.
            val p = CGApp.getApplication().packageName
            component = ComponentName(p, "com.netease.android.cloudgame.tv.TvActivity")
            val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            // Caller flags are OR-ed onto the fixed pair; a null value adds none.
            addFlags(flags or (userStartFlags ?: 0))
        }

        context.startActivity(intent)

    }

    fun findTaskId(): Int {
        // Returns 0 when no TvActivity is tracked.
        return ActivityLifecycleTracker.findActivity("com.netease.android.cloudgame.tv.TvActivity")?.taskId ?: 0
    }
}
