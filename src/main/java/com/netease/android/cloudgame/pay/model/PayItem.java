/*
 * Models one payment record read from JSON through Gson field names: an amount kept as text, a
 * name, a creation time, a recharge type and a nested coin block whose two counts
 * getTotalGivenCoins adds up. fakeItems appends a fixed set of records to a list the caller
 * supplies.
 */
package com.netease.android.cloudgame.pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.BaseDataModel;

import java.util.List;

public class PayItem extends BaseDataModel {
    @SerializedName("trade_amount")
    public String tradeAmount;
    @SerializedName("name")
    public String name;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("recharge_type")
    public String rechargeType;
    @SerializedName("extra")
    public Coins extra;

    /**
     * Adds the base coins to the given coins, so 100 and 20 give 120. extra must be non-null,
     * because a record with no extra block throws NullPointerException here.
     */
    public long getTotalGivenCoins() {
        return extra.coins + extra.coinsGiven;
    }

    /**
     * Appends eight records with only name and tradeAmount set, so extra stays null on each of
     * them. The last six repeat the same name and amount, and a null list is left untouched.
     */
    public static void fakeItems(List<PayItem> items) {
        if (items == null) {
            return;
        }
        PayItem payItem1 = new PayItem();
        payItem1.name = "会员月卡 30天";
        payItem1.tradeAmount = "20";
        items.add(payItem1);

        PayItem payItem2 = new PayItem();
        payItem2.name = "会员季卡 90天";
        payItem2.tradeAmount = "430";
        items.add(payItem2);

        PayItem payItem3 = new PayItem();
        payItem3.name = "会员半年卡 180天";
        payItem3.tradeAmount = "320";
        items.add(payItem3);

        PayItem payItem4 = new PayItem();
        payItem4.name = "会员半年卡 180天";
        payItem4.tradeAmount = "320";
        items.add(payItem4);

        PayItem payItem5 = new PayItem();
        payItem5.name = "会员半年卡 180天";
        payItem5.tradeAmount = "320";
        items.add(payItem5);

        PayItem payItem6 = new PayItem();
        payItem6.name = "会员半年卡 180天";
        payItem6.tradeAmount = "320";
        items.add(payItem6);

        PayItem payItem7 = new PayItem();
        payItem7.name = "会员半年卡 180天";
        payItem7.tradeAmount = "320";
        items.add(payItem7);

        PayItem payItem8 = new PayItem();
        payItem8.name = "会员半年卡 180天";
        payItem8.tradeAmount = "320";
        items.add(payItem8);
    }

    /**
     * Holds the two coin counts nested under the extra key.
     */
    class Coins extends BaseDataModel {
        @SerializedName("coins_given")
        public long coinsGiven;
        @SerializedName("coins")
        public long coins;
    }
}
