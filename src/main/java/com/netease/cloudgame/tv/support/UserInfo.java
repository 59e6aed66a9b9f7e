/*
 * Models a user account whose fields Gson fills by the JSON names given: balances, free and
 * membership periods, and cloud PC state. Nested types hold each period as an end time and a
 * current time. The outer getters turn these into checks and remaining amounts. Most return 0,
 * false or an empty string when the nested object is null, while getVipExpiredTime returns -1.
 * Several checks need both times to be positive before comparing, so a zero from a missing JSON
 * value reads as inactive.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseDataModel {
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("bluray")
    public boolean bluray;

    @SerializedName("coins")
    public long coins;

    /**
     * getCoinsPerMinute also replaces a value of 0 or below with 1.
     */
    @SerializedName("coins_consume_per_minute")
    public int coinsConsumePerMinute = 1;

    /**
     * Null when the JSON has no cloud PC object; each cloud PC getter checks for this before
     * reading it.
     */
    @Nullable
    @SerializedName("cloud_pc")
    public CloudPcInfo cloudPc;

    @SerializedName("free")
    public TimeRange free;

    @SerializedName("debug")
    public boolean debug;

    /**
     * Seconds; getFreeTimeLeftMs multiplies it by 1000.
     */
    @SerializedName("free_time_left")
    public long freeTimeLeft;

    @SerializedName("game_free")
    public GameFree gameFree;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("pc_cooperation")
    public boolean pcCooperation = false;

    @SerializedName("pc_free_time_left")
    public int pcFreeTimeLeft;

    @SerializedName("pc_free_time_left_last_week")
    public int pcFreeTimeLeftLastWeek;

    @SerializedName("pc_free_time_left_this_week")
    public int pcFreeTimeLeftThisWeek;

    @SerializedName("pc_vip_end_time")
    public int pcVipEndTime;

    @SerializedName("pc_vip_time_left")
    public int pcVipTimeLeft;

    @SerializedName("phone")
    public String phone;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("vip")
    public TimeRange vip;

    @Nullable
    @SerializedName("user_free_interval")
    public FreeInterval userFreeInterval;

    public static final class CloudPcInfo extends ApiResult {
        @SerializedName("expire_time")
        public long expireTime;

        @SerializedName("current_time")
        public long currentTime;

        /**
         * isPayCloudPcUser checks this for the value 2.
         */
        @SerializedName("type")
        public int type;

        @SerializedName("cloud_pc_data_quota_gb")
        public int dataQuotaGb;

        @SerializedName("tips_info")
        public CloudPcTypeInfo tipsInfo;

        /**
         * Any positive value makes isCloudPcRecycled true.
         */
        @SerializedName("recycle_time")
        public int recycleTime = 0;
    }

    public static final class CloudPcTypeInfo extends ApiResult {
        /**
         * The outer class compares this with "new", "recreated" and "to_expired".
         */
        @SerializedName("type")
        public String type;

        @SerializedName("last_expire_time")
        public long lastExpireTime;

        @SerializedName("recycle_date")
        public long recycleDate;
    }

    public static final class FreeInterval extends BaseDataModel {
        @SerializedName("reward_type")
        public int rewardType;

        @SerializedName("type_name")
        public String typeName;

        @SerializedName("free_start_time")
        public String freeStartTime;

        @SerializedName("free_end_time")
        public String freeEndTime;

        /**
         * Parses the part before the first colon, so "22:30" gives 22; a null, empty or
         * non-numeric value is logged and gives 0.
         */
        public int getIntEndTime() {
            try {
                return Integer.parseInt(freeEndTime.split(":")[0]);
            } catch (Exception e) {
                Logger.w(e);
            }
            return 0;
        }

        /**
         * Same parsing as getIntEndTime, applied to freeStartTime.
         */
        public int getIntStartTime() {
            try {
                return Integer.parseInt(freeStartTime.split(":")[0]);
            } catch (Exception e) {
                Logger.w(e);
            }
            return 0;
        }
    }

    public static class TimeRange extends BaseDataModel {
        @SerializedName("end_time")
        public long endTime;

        @SerializedName("current_time")
        public long currentTime;

        /** The end under the name the menu's time info reads it by. */
        public long getExpireTime() {
            return endTime;
        }

        /**
         * The gap is scaled to milliseconds and floored at 0: end 1000 and current 940 give 60000,
         * and an end before current gives 0.
         */
        public long getLeftMs() {
            return Math.max((this.endTime - this.currentTime) * 1000, 0);
        }
    }

    public static final class GameFree extends BaseDataModel {
        @SerializedName("begin_time")
        public long beginTime;

        @SerializedName("end_time")
        public long endTime;

        @SerializedName("current_time")
        public long currentTime;

        /**
         * True only strictly between beginTime and endTime; a zero end or current time means not
         * free, and begin 100 with current 100 is also false.
         */
        public boolean isFree() {
            return endTime != 0 && currentTime != 0 && beginTime < currentTime && endTime > currentTime;
        }
    }

    public long getCloudPcExpireTime() {
        if (cloudPc != null) {
            return cloudPc.expireTime;
        }
        return 0;
    }

    public long getCloudPcLastExpireTime() {
        if (cloudPc != null && cloudPc.tipsInfo != null) {
            return cloudPc.tipsInfo.lastExpireTime;
        }
        return 0;
    }

    public long getCloudPcLeftDays() {
        // Example: expire 300000 and current 127200 differ by 172800 seconds, which gives 2;
        // integer division drops any partial day.
        if (cloudPc == null || isCloudPcExpired()) {
            return 0;
        } else {
            // seconds left, converted to whole days
            return Math.max(0, (cloudPc.expireTime - cloudPc.currentTime) * 1000 / 86400000L);
        }
    }

    public long getCloudPcRecycledDate() {
        if (cloudPc != null && cloudPc.tipsInfo != null) {
            return cloudPc.tipsInfo.recycleDate;
        }
        return 0;
    }

    @Nullable
    public String getCloudPcType() {
        if (cloudPc != null && cloudPc.tipsInfo != null) {
            return cloudPc.tipsInfo.type;
        }
        return "";
    }

    /**
     * Rates of 0 or below become 1.0, so dividing a coin balance by this never divides by zero.
     */
    public double getCoinsPerMinute() {
        // default 1
        return coinsConsumePerMinute <= 0 ? 1.0 : coinsConsumePerMinute;
    }

    /**
     * Returns the same value as getMobileVipEndTime.
     */
    public long getEndTime() {
        if (vip == null) {
            return 0;
        }
        return vip.endTime;
    }

    public long getFreeTimeLeftMs() {
        return freeTimeLeft * 1000;
    }

    public long getGameFreeEndTime() {
        return gameFree != null ? gameFree.endTime : 0;
    }

    /**
     * Floored at 0, so a finished period never yields negative seconds.
     */
    public long getGameFreeSecondLeft() {
        return gameFree != null ? Math.max(gameFree.endTime - gameFree.currentTime, 0) : 0;
    }

    public long getMobileFreeEndTime() {
        if (free == null) {
            return 0;
        }
        return free.endTime;
    }

    /**
     * Unlike getLeftMs, this is not clamped or converted, so a past end gives a negative result.
     */
    public long getMobileFreeTime() {
        if (free == null) {
            return 0;
        }
        return free.endTime - free.currentTime;
    }

    public long getMobileVipEndTime() {
        if (vip == null) {
            return 0;
        }
        return vip.endTime;
    }

    /**
     * Not clamped, so a past VIP end gives a negative result.
     */
    public long getMobileVipTime() {
        if (vip == null) {
            return 0;
        }
        return vip.endTime - vip.currentTime;
    }

    public int getPCDataQuotaGB() {
        if (cloudPc != null) {
            return cloudPc.dataQuotaGb;
        }
        return 0;
    }

    /**
     * The result is positive once the VIP end has passed: current 500 and end 400 give 100. It is
     * negative while the period is still running. It is -1 when vip is missing or either time is
     * not positive.
     */
    public long getVipExpiredTime() {
        if (vip != null && vip.endTime > 0 && vip.currentTime > 0) {
            return vip.currentTime - vip.endTime;
        }
        return -1;
    }

    /**
     * Checks only that a free period exists; isFreeVip checks that it is current.
     */
    public boolean hasFreeVip() {
        return free != null;
    }

    public boolean hasMobileFreeTimeLeft() {
        return freeTimeLeft > 0;
    }

    public boolean hasPcFreeTimeLeft() {
        return pcFreeTimeLeft > 0;
    }

    public boolean hasVip() {
        return vip != null;
    }

    /**
     * Both times must be positive, so missing values never count as expired; equal times also do
     * not count as expired.
     */
    public boolean isCloudPcExpired() {
        return cloudPc != null && cloudPc.expireTime > 0 && cloudPc.currentTime > 0
                && cloudPc.expireTime < cloudPc.currentTime;
    }

    public boolean isCloudPcRecycled() {
        return cloudPc != null && cloudPc.recycleTime > 0;
    }

    public boolean isCloudPcTypeNew() {
        if (cloudPc != null && cloudPc.tipsInfo != null) {
            return "new".equals(cloudPc.tipsInfo.type);
        }
        return false;
    }

    public boolean isCloudPcTypeRecreated() {
        if (cloudPc != null && cloudPc.tipsInfo != null) {
            return "recreated".equals(cloudPc.tipsInfo.type);
        }
        return false;
    }

    public boolean isCloudPcTypeToExpired() {
        if (cloudPc != null && cloudPc.tipsInfo != null) {
            return "to_expired".equals(cloudPc.tipsInfo.type);
        }
        return false;
    }

    public boolean isFreeVip() {
        if (free == null) {
            return false;
        }
        // Both times must be positive and the end strictly later than the current time.
        return free.endTime > 0 && free.currentTime > 0 && free.endTime > free.currentTime;
    }

    public boolean isGameFree() {
        return gameFree != null && gameFree.isFree();
    }

    public boolean isMobileFree() {
        // Unlike isFreeVip, a current time of 0 with a positive end still counts as free.
        return free != null && free.endTime != 0 && free.endTime > free.currentTime;
    }

    public boolean isPayCloudPcUser() {
        return cloudPc != null && cloudPc.type == 2;
    }

    public boolean isPcVip() {
        // Depends only on a positive coins balance.
        return coins > 0;
    }

    public boolean isVip() {
        if (vip == null) {
            return false;
        }
        return vip.endTime > 0 && vip.currentTime > 0 && vip.endTime > vip.currentTime;
    }

    /**
     * Compares only coins and pcFreeTimeLeft and ignores the VIP and free periods; null gives
     * false.
     */
    public boolean sameVipStatus(@Nullable UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        return coins == userInfo.coins && pcFreeTimeLeft == userInfo.pcFreeTimeLeft;
    }

    /** The mobile unlimited-play period under the name the menu's time info reads it by. */
    public TimeRange getFreeVip() {
        return free;
    }
}
