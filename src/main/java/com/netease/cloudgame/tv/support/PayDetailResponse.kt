/*
 * Parses the cloud PC disk price answer and answers simple questions about it through the has
 * methods. Every has method is null-safe and reports false when the part is absent.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * The cloud PC disk price of /api/v2/cloud-pc-price?storage=&month= (PcVipFragment, VipDiskPayDialog):
 * the pay QR code, the unit prices, the storage before and after, and the price's parts.
 */
class PayDetailResponse : BaseDataModel() {
    @SerializedName("qrcode_info")
    var qrCodeInfo: PriceInfo.QrCodeInfo? = null

    @SerializedName("price_detail")
    var priceDetail: PriceDetail? = null

    @SerializedName("unit_price")
    var unitPrice: String? = null

    @SerializedName("original_unit_price")
    var originalUnitPrice: String? = null

    /** Seconds. */
    @SerializedName("discount_end_time")
    var discountEndTime: Long = 0

    /** Seconds: the disk's end once paid. */
    @SerializedName("expire_time")
    var expireTime: Long = 0

    /** GB. */
    @SerializedName("storage_before")
    var storageBefore: Int = 0

    /**
     * GB, like storageBefore; both default to 0 when absent.
     */
    @SerializedName("storage_after")
    var storageAfter: Int = 0

    /**
     * False when priceDetail itself is null, as with the other has methods.
     */
    fun hasTotal(): Boolean = priceDetail?.totalPriceDetail != null

    fun hasDiff(): Boolean = priceDetail?.diffPriceDetail != null

    fun hasDiscount(): Boolean = priceDetail?.discountDetail != null

    /**
     * Example: 50 before and 100 after gives true; equal values, or both missing (0 and 0), give
     * false.
     */
    fun hasAddStorage(): Boolean = storageAfter > storageBefore

    /**
     * The final and original prices are strings as sent; the three detail parts are each null when
     * not sent.
     */
    class PriceDetail : BaseDataModel() {
        @SerializedName("final_price")
        var finalPrice: String? = null

        @SerializedName("original_price")
        var originalPrice: String? = null

        @SerializedName("total_price_detail")
        var totalPriceDetail: TotalPriceDetail? = null

        @SerializedName("diff_price_detail")
        var diffPriceDetail: DiffPriceDetail? = null

        @SerializedName("discount_detail")
        var discountDetail: DiscountDetail? = null
    }

    /**
     * Carries only the coupon text, null when no coupon applies.
     */
    class DiscountDetail : BaseDataModel() {
        @SerializedName("coupon")
        var coupon: String? = null
    }
}
