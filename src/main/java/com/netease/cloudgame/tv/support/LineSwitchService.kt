/*
 * Declares the purchase-page entry points the screens call without depending on the pay module.
 * Only five members are abstract, and every other member has a default body. Each default body
 * forwards to openVipPage or openPcVipPage and fills in the arguments its caller leaves out. A
 * change to those two methods in an implementation therefore reaches every guide, and renaming a
 * default breaks only the callers that use that name.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Context

/**
 * The purchase guides (mobile VIP, PC VIP, line switch) a module offers the screens; fetched with
 * ServiceLocator.get/require.
 */
interface LineSwitchService {
    /**
     * An implementation must supply this and the four members after it; the members that follow
     * them need nothing further.
     */
    fun showSimpleLineSwitchGuide(context: Context)

    /**
     * Opens the PC page with no source, recharge type or callbacks in the one shown
     * implementation, PayModule.
     */
    fun showPcLineSwitchGuide(context: Context)

    /**
     * The value of type picks which page opens; PayModule tells 3 apart from every other value.
     */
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

    // The purchase guides under the names the in-play menu and reminders call them by.

    /** Buys the (mobile) VIP that unlocks the line or quality; paidCallback runs after paying. */
    fun checkLineSwitch(activity: Activity, source: String?, hideDecoration: Boolean, paidCallback: Runnable?) =
        openVipPage(activity, source, hideDecoration, paidCallback, null)

    /** Buys coins (PC) for the same; paidCallback runs after paying. */
    fun checkCoinPay(activity: Activity, source: String?, rechargeType: String?, hideDecoration: Boolean, paidCallback: Runnable?) =
        openPcVipPage(activity, source, rechargeType, hideDecoration, paidCallback, null)

    /** Renews the VIP; paidCallback after paying, dismissCallback when closed unpaid. */
    fun checkAndRun(activity: Activity, source: String?, hideDecoration: Boolean, paidCallback: Runnable?, dismissCallback: Runnable?) =
        openVipPage(activity, source, hideDecoration, paidCallback, dismissCallback)

    /** Tops up coins; paidCallback after paying, dismissCallback when closed unpaid. */
    fun checkAndRunCharge(
        activity: Activity, source: String?, rechargeType: String?, hideDecoration: Boolean,
        paidCallback: Runnable?, dismissCallback: Runnable?
    ) = openPcVipPage(activity, source, rechargeType, hideDecoration, paidCallback, dismissCallback)

    /** The menu's time info: the mobile VIP or time-pack purchase. */
    fun showSelectOrBuyOrTimePackGameScene(context: Context, source: String?, inGame: Boolean) =
        openVipPage(context, source, inGame, null, null)

    /** The menu's time info for a PC game: the coin or PC VIP purchase. */
    fun showPcSelectOrBuyOrTimePackGameScene(context: Context, inGame: Boolean) =
        openPcVipPage(context, "run", null, inGame, null, null)

    /** CloudPcTipsHandler's name for the PC purchase page. */
    fun start(
        context: Context, source: String?, rechargeType: String?, hideDecoration: Boolean,
        paidCallback: Runnable?, dismissCallback: Runnable?
    ) = openPcVipPage(context, source, rechargeType, hideDecoration, paidCallback, dismissCallback)
}
