/*
 * Supplies the diff rules for VipItem lists: rows match by key, and their content matches when
 * product, sku, name, QR string, price texts and extra are all equal.
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.android.cloudgame.commonui.presenter.AbstractListDataPresenter
import com.netease.cloudgame.tv.support.VipItem

class VipItemPresenter : AbstractListDataPresenter<VipItem>() {

    override fun areItemsTheSame2(oldItem: VipItem?, newItem: VipItem?): Boolean {
        // Two null items, or two null keys, count as the same row.
        return oldItem?.key == newItem?.key
    }

    override fun areContentsTheSame2(oldItem: VipItem?, newItem: VipItem?): Boolean {
        // The formatted price texts are compared rather than the raw prices.
        return oldItem?.productId == newItem?.productId && oldItem?.skuId == newItem?.skuId && oldItem?.name == newItem?.name && oldItem?.qrInfo?.qrcode == newItem?.qrInfo?.qrcode && oldItem?.originPriceText == newItem?.originPriceText && oldItem?.priceText == newItem?.priceText && oldItem?.extra == newItem?.extra
    }
}
