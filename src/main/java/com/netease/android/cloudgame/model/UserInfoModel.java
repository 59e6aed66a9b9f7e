/*
 * Gson-mapped user account. Paid and free VIP periods each come as start, end and current times,
 * and the helper methods compare those times.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel extends Model {

    @SerializedName("phone")
    public String phone;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("create_time")
    public long create_time;
    @SerializedName("total_playing_time")
    public long total_playing_time;
    @SerializedName("free_time_left")
    public long free_time_left;
    @SerializedName("ctcode")
    public String ctcode;
    @SerializedName("update_time")
    public long update_time;
    @SerializedName("vip")
    public VipModel vip;
    @SerializedName("free")
    public VipModel freeVip;
    @SerializedName("debug")
    public boolean debug;

    public static class VipModel extends Model {
        @SerializedName("start_time")
        public long start_time;
        @SerializedName("end_time")
        public long end_time;
        @SerializedName("current_time")
        public long current_time;
    }

    /**
     * Active only when both times are positive and end is later: end 2000 with current 1500 gives
     * true, and end 0 gives false.
     */
    public boolean isVip() {
        if (vip == null) {
            return false;
        }
        if (vip.end_time > 0 && vip.current_time > 0) {
            return vip.end_time > vip.current_time;
        }
        return false;
    }

    /**
     * Checks presence only; a VIP object whose end time has passed still returns true.
     */
    public boolean hasVip() {
        return vip != null;
    }

    /**
     * A running paid VIP takes precedence, so this returns false whenever isVip is true, even if
     * the free period is also running.
     */
    public boolean isFreeVip() {
        if (isVip()) {
            return false;
        }
        if (freeVip == null) {
            return false;
        }
        if (freeVip.end_time > 0 && freeVip.current_time > 0) {
            return freeVip.end_time > freeVip.current_time;
        }
        return false;
    }

    public boolean hasFreeVip() {
        return freeVip != null;
    }

    /**
     * Returns zero when no VIP object was sent.
     */
    public long getEndTime() {
        return vip == null ? 0 : vip.end_time;
    }

    // 返回负数说明未过期
    // -1 无法计算
    public long getVipExpiredTime() {
        // Example: current 1500 and end 2000 give -500.
        if (vip != null && vip.end_time > 0 && vip.current_time > 0) {
            return vip.current_time - vip.end_time;
        }
        return -1;
    }
}
