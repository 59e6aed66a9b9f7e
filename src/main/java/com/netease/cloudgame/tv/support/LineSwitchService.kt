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

    /**
     * The mobile VIP purchase page; paidCallback runs after a payment, dismissCallback when the
     * page closes unpaid.
     */
    fun openVipPage(context: Context, source: String?, hideDecoration: Boolean, paidCallback: Runnable?, dismissCallback: Runnable?)

    /**
     * The PC purchase page (coins or cloud PC disk, by rechargeType), with the same callbacks.
     */
    fun openPcVipPage(
        context: Context, source: String?, rechargeType: String?, hideDecoration: Boolean,
        paidCallback: Runnable?, dismissCallback: Runnable?
    )
}
