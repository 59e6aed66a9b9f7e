/*
 * Data model for a recharge product read with Gson: the annotated fields take snake_case JSON
 * keys, while description and subtitle carry no annotation.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class RechargeProduct2 extends BaseDataModel {
    @SerializedName("coins_given")
    public long coinsGiven;
    @SerializedName("preferential_prompt")
    public String preferentialPrompt;
    public String description;
    @SerializedName("recharge_id")
    public String rechargeId;
    @SerializedName("name")
    public String name;
    public String subtitle;
    @SerializedName("coins")
    public long coins;
    @SerializedName("original_price")
    public float originalPrice;
    @SerializedName("preferential_price")
    public float preferentialPrice;
    @SerializedName("unionpay_qrcode")
    @Nullable
    public UnionPayQrCode unionPayQrcode;

    /**
     * Optional UnionPay QR payment details; unlike the other fields here, qrcodeBytes has no
     * serialized-name annotation.
     */
    public class UnionPayQrCode extends BaseDataModel {
        @SerializedName("time_left")
        public long timeLeft;
        @SerializedName("qrcode")
        public String qrcode;
        public byte[] qrcodeBytes;
    }
}
