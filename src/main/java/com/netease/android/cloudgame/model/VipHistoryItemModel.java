/*
 * Gson-mapped purchase history record; fakeItems appends a fixed set of entries to a list the
 * caller passes in.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipHistoryItemModel extends Model {

    @SerializedName("create_time")
    public long create_time;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public String status;
    /**
     * The amount is kept as a string, as in the entries built below.
     */
    @SerializedName("trade_amount")
    public String trade_amount;
    @SerializedName("order_id")
    public String order_id;

    /**
     * Appends eight entries that set only name and trade_amount, leaving create_time at 0 and
     * status and order_id null; the last six entries are identical. A null list is ignored, and
     * the list is changed in place.
     */
    public static void fakeItems(List<VipHistoryItemModel> historyList) {
        if (historyList == null) {
            return;
        }

        VipHistoryItemModel item = new VipHistoryItemModel();
        item.name = "会员月卡 30天";
        item.trade_amount = "20";
        historyList.add(item);

        item = new VipHistoryItemModel();
        item.name = "会员季卡 90天";
        item.trade_amount = "430";
        historyList.add(item);

        item = new VipHistoryItemModel();
        item.name = "会员半年卡 180天";
        item.trade_amount = "320";
        historyList.add(item);

        item = new VipHistoryItemModel();
        item.name = "会员半年卡 180天";
        item.trade_amount = "320";
        historyList.add(item);
        item = new VipHistoryItemModel();
        item.name = "会员半年卡 180天";
        item.trade_amount = "320";
        historyList.add(item);
        item = new VipHistoryItemModel();
        item.name = "会员半年卡 180天";
        item.trade_amount = "320";
        historyList.add(item);
        item = new VipHistoryItemModel();
        item.name = "会员半年卡 180天";
        item.trade_amount = "320";
        historyList.add(item);
        item = new VipHistoryItemModel();
        item.name = "会员半年卡 180天";
        item.trade_amount = "320";
        historyList.add(item);
    }
}
