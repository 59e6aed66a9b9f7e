/*
 * Gson model of one coin offer, built on top of PriceInfo's fields.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * A coin offer of /api/v2/recharges?recharge_type=coin (PcVipSubCoinsFragment). Its QR code is the
 * PriceInfo one; the price texts are formatted by the page.
 */
class VipItem : PriceInfo() {
    @SerializedName("recharge_id")
    var key: String? = null

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("sku_id")
    var skuId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("original_price")
    var originPrice: Float = 0f

    @SerializedName("preferential_prompt")
    var extra: String? = null

    /**
     * A read-only alias of the inherited qrCodeInfo.
     */
    val qrInfo: QrCodeInfo?
        get() = qrCodeInfo

    @Transient
    var priceText: String? = null

    @Transient
    var originPriceText: String? = null
}
