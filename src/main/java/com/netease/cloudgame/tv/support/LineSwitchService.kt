package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Context

/**
 * The purchase guides (mobile VIP, PC VIP, line switch) a module offers the screens; fetched with
 * ServiceLocator.get/require.
 */
interface LineSwitchService {
    fun showSimpleLineSwitchGuide(context: Context)

    fun showPcLineSwitchGuide(context: Context)

    fun showLineSwitch(activity: Activity, type: Int, onDone: Runnable?)
}
