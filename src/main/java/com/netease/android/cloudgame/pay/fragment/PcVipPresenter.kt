/*
 * Decides, for list diffing, whether two recharge items are one entry and whether their shown
 * content matches.
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.android.cloudgame.commonui.presenter.AbstractListDataPresenter
import com.netease.cloudgame.tv.app.RechargeItem

internal class PcVipPresenter : AbstractListDataPresenter<RechargeItem>() {
    /**
     * Every listed field must match, and a null item compares as if all its fields were null.
     */
    override fun areContentsTheSame(oldItem: RechargeItem?, newItem: RechargeItem?): Boolean {
        return oldItem?.coin == newItem?.coin
                && oldItem?.bonusCoin == newItem?.bonusCoin
                && oldItem?.name == newItem?.name
                && oldItem?.qrInfo?.qrcode == newItem?.qrInfo?.qrcode
                && oldItem?.priceText == newItem?.priceText
                && oldItem?.originPriceText == newItem?.originPriceText
                && oldItem?.label == newItem?.label
    }

    override fun areItemsTheSame(oldItem: RechargeItem?, newItem: RechargeItem?): Boolean {
        // Identity is the id alone, and null ids match each other.
        return oldItem?.id == newItem?.id
    }

}
