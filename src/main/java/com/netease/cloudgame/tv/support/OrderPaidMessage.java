/*
 * Reads the order id, status and purchase kind of an order_paid push from its data object, after
 * the base class reads the shared fields.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Push "order_paid": the state of an order paid on another device ("paid" once paid) and the kind
 * of purchase it was (vip, coin, pc ...).
 */
public class OrderPaidMessage extends PushMessage {
    public String orderId;
    public String status;
    public String payType;

    @Override
    public OrderPaidMessage fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        // Without a data object the three fields stay null.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // With data present, a missing key gives optString's default rather than null.
            orderId = data.optString("order_id");
            status = data.optString("status");
            payType = data.optString("pay_type");
        }
        return this;
    }
}
