/*
 * Gson model of one price offer: its price, base and bonus coin counts, and an optional pay QR
 * code. The QR code's img field is transient, so Gson's default rules skip it.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * What the PC page shows of an offer: its price, the coins it gives and its pay QR code.
 */
open class PriceInfo : BaseDataModel() {
    /**
     * Read from preferential_price; it stays 0 when the key is absent.
     */
    @SerializedName("preferential_price")
    var price: Float = 0f

    @SerializedName("coins")
    var baseCoins: Int = 0

    @SerializedName("coins_given")
    var bonusCoins: Int = 0

    @SerializedName("unionpay_qrcode")
    var qrCodeInfo: QrCodeInfo? = null

    /**
     * The pay QR code as the server sends it (a PNG data URL); img holds its decoded bytes.
     */
    class QrCodeInfo : BaseDataModel() {
        @SerializedName("qrcode")
        var qrcode: String? = null

        @SerializedName("url")
        var url: String? = null

        /** Seconds until the code expires; 0 or absent: no expiry given. */
        @SerializedName("expires")
        var remainSeconds: Long? = null

        @Transient
        var img: ByteArray? = null
    }
}
