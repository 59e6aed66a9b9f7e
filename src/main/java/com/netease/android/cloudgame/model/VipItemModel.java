package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

public class VipItemModel extends Model {

    /**
     * Inner, not static, class: instances hold a reference to the enclosing VipItemModel.
     */
    public class QRCodeInfo extends Model {
        @c_2("url")
        public String url;
        @c_2("qrcode")
        public String qrcode;
        @c_2("expires")
        public long expires;
        // 未返回
        public byte[] img;
    }

    @c_2("name")
    public String name;
    @c_2("days")
    public String days;
    @c_2("daily_price")
    public String daily_price;

    /**
     * Prices are floats, while days and daily_price are strings as the server sends them.
     */
    @c_2("original_price")
    public float origin_price;
    @c_2("preferential_price")
    public float price;
    @c_2("preferential_prompt")
    public String preferential_prompt;

    @c_2("unionpay_qrcode")
    public QRCodeInfo qrInfo;

    @c_2("recharge_id")
    public String recharge_id;
    @c_2("vip_end_time")
    public long vip_end_time;

    /**
     * Display strings, not mapped from JSON; they stay null until set elsewhere.
     */
    public String str_price;
    public String str_origin_price;
}
