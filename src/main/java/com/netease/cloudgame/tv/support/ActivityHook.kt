/*
 * Only writes a log line; nothing is changed or stored.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.os.Bundle

/**
 * Runs in a FragmentHost's onCreate before the activity restores anything; records which host is
 * created and whether it comes back from saved state.
 */
object ActivityHook {
    @JvmStatic
    fun onPreCreate(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info("ActivityHook", "onPreCreate ${activity.javaClass.simpleName}, restored: ${savedInstanceState != null}")
    }
}
