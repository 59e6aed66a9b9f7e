/*
 * Gson model of a recharge product: name, id, preferential and original prices, VIP end time,
 * prompt text, day count, daily price and an optional UnionPay QR code. It defines its own equals
 * and hashCode over these fields.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public class RechargeProduct extends BaseDataModel {

    // 产品名
    @SerializedName(value = "name")
    public String productName;

    @SerializedName(value = "recharge_id")
    public String rechargeId;

    @SerializedName(value = "preferential_price")
    public float preferentialPrice;
    /**
     * priceUnit and priceNote have no explicit JSON key, unlike the fields around them.
     */
    public String priceUnit;
    public String priceNote;

    @SerializedName(value = "original_price")
    public float originalPrice;

    @SerializedName(value = "vip_end_time")
    public long vipEndTime;

    @SerializedName(value = "preferential_prompt")
    public String preferentialPrompt;

    /**
     * days and dailyPrice are kept as strings, unlike the numeric price fields.
     */
    @SerializedName(value = "days")
    public String days;
    @SerializedName(value = "daily_price")
    public String dailyPrice;
    @SerializedName(value = "unionpay_qrcode")
    public UnionPayQrcode unionpayQrcode;


    /**
     * QR payload nested in a product. equals and hashCode use url, expiresAt, timeLeft and qrcode
     * and leave out imageBytes, so two codes that differ only in image bytes count as equal.
     */
    public class UnionPayQrcode extends BaseDataModel {
        @SerializedName(value = "url")
        public String url;

        public byte[] imageBytes;
        @SerializedName(value = "expires")
        public long expiresAt;
        @SerializedName(value = "time_left")
        public long timeLeft;
        @SerializedName(value = "qrcode")
        public String qrcode;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires an exact class match, so a subclass instance never equals a UnionPayQrcode.
            if (o == null || UnionPayQrcode.class != o.getClass()) return false;
            UnionPayQrcode that = (UnionPayQrcode) o;
            return expiresAt == that.expiresAt &&
                    timeLeft == that.timeLeft &&
                    Objects.equals(url, that.url) &&
                    Objects.equals(qrcode, that.qrcode);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, in the same order, then multiplies
            // by 31.
            return Arrays.hashCode(new Object[]{url, expiresAt, timeLeft, qrcode}) * 31;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof also rejects null, so equals(null) returns false before the identity check
        // runs.
        if (!(obj instanceof RechargeProduct)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        RechargeProduct that = (RechargeProduct) obj;
        return Objects.equals(this.productName, that.productName) &&
                Objects.equals(this.rechargeId, that.rechargeId) &&
                Objects.equals(this.priceUnit, that.priceUnit) &&
                Objects.equals(this.priceNote, that.priceNote) &&
                Objects.equals(this.vipEndTime, that.vipEndTime) &&
                Objects.equals(this.preferentialPrompt, that.preferentialPrompt) &&
                Objects.equals(this.days, that.days) &&
                Objects.equals(this.dailyPrice, that.dailyPrice) &&
                Objects.equals(this.unionpayQrcode, that.unionpayQrcode);
    }

    @Override
    public int hashCode() {
        // Boxes the primitive fields and hashes all eleven fields in array order; the nested QR
        // code contributes through its own hashCode.
        return Arrays.hashCode(new Object[]{productName, rechargeId, preferentialPrice, priceUnit, priceNote, originalPrice, vipEndTime, preferentialPrompt, days, dailyPrice, unionpayQrcode});
    }
}
