/*
 * Gson-mapped VIP plan with prices, day count, an optional payment QR code and the resulting VIP
 * end time.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

public class VipItemModel extends Model {

    public class QRCodeInfo extends Model {
        @SerializedName("url")
        public String url;
        @SerializedName("qrcode")
        public String qrcode;
        @SerializedName("expires")
        public long expires;
        // 未返回
        public byte[] img;
    }

    @SerializedName("name")
    public String name;
    @SerializedName("days")
    public String days;
    @SerializedName("daily_price")
    public String daily_price;

    /**
     * JSON original_price lands in origin_price. Prices are floats, while days and daily_price
     * stay strings.
     */
    @SerializedName("original_price")
    public float origin_price;
    @SerializedName("preferential_price")
    public float price;
    @SerializedName("preferential_prompt")
    public String preferential_prompt;

    @SerializedName("unionpay_qrcode")
    public QRCodeInfo qrInfo;

    @SerializedName("recharge_id")
    public String recharge_id;
    @SerializedName("vip_end_time")
    public long vip_end_time;

    /**
     * These two fields have no SerializedName, so Gson fills them only from keys spelled exactly
     * like the field names.
     */
    public String str_price;
    public String str_origin_price;
}
