/*
 * Implements the purchase entry points by opening the VIP fragment, the PC VIP fragment or the
 * payment reminder dialog. Everything goes through openPcVipPage or the fragments directly, so the
 * default forwarders of the interface end here. The class keeps no state.
 */
package com.netease.cloudgame.tv.support

import android.app.Activity
import android.content.Context
import com.netease.android.cloudgame.pay.fragment.PcVipFragment
import com.netease.android.cloudgame.tv.dialog.PaymentReminderDialogFragment
import com.netease.android.cloudgame.tv.fragment.VipFragment

/**
 * The pay module, registered under "pay" at start: the purchase pages that screens open through
 * [LineSwitchService] (the mobile VIP page, the PC page with coins and cloud PC disk, and the
 * payment reminder in front of the VIP page).
 */
class PayModule : ServicePlugin(), LineSwitchService {
    /**
     * No fields are held, so there is nothing to release.
     */
    override fun release() {
    }

    override fun showSimpleLineSwitchGuide(context: Context) {
        VipFragment.showInActivity(context, null, null)
    }

    override fun showPcLineSwitchGuide(context: Context) {
        openPcVipPage(context, null, null, false, null, null)
    }

    /**
     * Type 1: free time used up; type 2: VIP expired (both remind, then log in and open the VIP
     * page); type 3: no PC time left, the PC page. onDone runs after a payment.
     */
    override fun showLineSwitch(activity: Activity, type: Int, onDone: Runnable?) {
        // Only 3 opens the PC page; every other value, not just 1 and 2, goes to the reminder
        // dialog with that value.
        if (type == 3) {
            openPcVipPage(activity, null, null, false, onDone, null)
        } else {
            PaymentReminderDialogFragment.show(activity, type, onDone)
        }
    }

    override fun openVipPage(context: Context, source: String?, hideDecoration: Boolean, paidCallback: Runnable?, dismissCallback: Runnable?) {
        // Only source and paidCallback reach the fragment.
        VipFragment.showInActivity(context, source, paidCallback)
    }

    override fun openPcVipPage(
        context: Context, source: String?, rechargeType: String?, hideDecoration: Boolean,
        paidCallback: Runnable?, dismissCallback: Runnable?
    ) {
        PcVipFragment.launch(context, source, rechargeType, hideDecoration, paidCallback, dismissCallback)
    }
}
