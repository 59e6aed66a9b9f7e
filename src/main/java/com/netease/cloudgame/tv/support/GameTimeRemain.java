package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Response fields for free and limited play time. The time fields are divided by 60 and shown as
 * whole minutes.
 */
public final class GameTimeRemain extends ApiResult {
    @SerializedName("is_daily_free")
    @Nullable
    private Boolean dailyFree;
    @SerializedName("limit_type")
    @Nullable
    private String limitType;
    @SerializedName("is_limit_time")
    @Nullable
    private Boolean limitEnabled;
    @SerializedName("limit_time")
    @Nullable
    private Integer limitTime;
    @SerializedName("today_free_time")
    @Nullable
    private Integer totalFreeTime;

    /**
     * Null and zero both count as empty, so the message getters return "" instead of a "0"
     * message.
     */
    private boolean isTotalFreeTimeEmpty() {
        return totalFreeTime == null || totalFreeTime == 0;
    }

    private boolean isLimitTimeEmpty() {
        return limitTime == null || limitTime == 0;
    }

    /**
     * Maps a missing value to false. isDailyFree() returns the raw value, which can be null.
     */
    public boolean isDaily() {
        if (dailyFree == null) {
            return false;
        }
        return dailyFree;
    }

    @Nullable
    public Boolean isDailyFree() {
        return this.dailyFree;
    }

    public boolean isLimit() {
        if (limitEnabled == null) {
            return false;
        }
        return limitEnabled;
    }

    @Nullable
    public Boolean isLimitTime() {
        return this.limitEnabled;
    }

    @NotNull
    public String getDailyMessage() {
        String format = "";
        if (isTotalFreeTimeEmpty()) {
            return format;
        }
        // Rounds up, so any part of a minute counts as a full one: 61 gives ceil(1.0167) = 2, and
        // 60 gives 1.
        format = String.format("本日剩余限免:%s分钟", (int) Math.ceil(totalFreeTime / 60.0f));
        return format;
    }

    @NotNull
    public String getLimitMessage() {
        String format = "";
        if (isLimitTimeEmpty()) {
            return format;
        }
        if (limitType == null) {
            return format;
        }
        // A limitType outside these four cases falls through the switch and returns "".
        switch (limitType) {
            case "daily":
                format = String.format("本日限制时长:%s分钟", (int) Math.ceil(limitTime / 60.0f));
                break;
            case "monthly":
                format = String.format("本月限制时长:%s分钟", (int) Math.ceil(limitTime / 60.0f));
                break;
            case "total":
                format = String.format("剩余限制时长:%s分钟", (int) Math.ceil(limitTime / 60.0f));
                break;
            case "weekly":
                format = String.format("本周限制时长:%s分钟", (int) Math.ceil(limitTime / 60.0f));
                break;
        }

        return format;
    }

    public void setDailyFree(@Nullable Boolean isDailyFree) {
        this.dailyFree = isDailyFree;
    }

    public void setLimitType(@Nullable String limitType) {
        this.limitType = limitType;
    }

    /**
     * A bare null argument matches both setLimitTime overloads and will not compile, so callers
     * must cast it to Boolean or Integer.
     */
    public void setLimitTime(@Nullable Boolean isLimitTime) {
        this.limitEnabled = isLimitTime;
    }

    public void setLimitTime(@Nullable Integer limitTime) {
        this.limitTime = limitTime;
    }

    @Nullable
    public Integer getLimitTime() {
        return this.limitTime;
    }

    @Nullable
    public String getLimitType() {
        return this.limitType;
    }

    public void setTotalFreeTime(@Nullable Integer totalFreeTime) {
        this.totalFreeTime = totalFreeTime;
    }

    @Nullable
    public Integer getTotalFreeTime() {
        return this.totalFreeTime;
    }

    @SerializedName("pc_daily_free_time_limit")
    private int pcDailyFreeTimeLimit;
    @SerializedName("is_ultimate_vip")
    private boolean ultimateVip;

    /**
     * Today's free time left, in seconds, as the server sent it.
     */
    public Integer getTodayFreeTime() {
        return totalFreeTime;
    }

    public boolean hasDailyFreeTime() {
        return !isTotalFreeTimeEmpty();
    }

    /**
     * The daily cap of a PC game's free time, in seconds; 0 when there is none.
     */
    public int getPcDailyFreeTimeLimit() {
        return pcDailyFreeTimeLimit;
    }

    public boolean isUltimateVip() {
        return ultimateVip;
    }

    @SerializedName("pc_daily_free_time_available_time")
    private int pcDailyFreeTimeAvailableTime;

    /**
     * The PC free time still usable today under the daily cap, in seconds.
     */
    public int getPcDailyFreeTimeAvailableTime() {
        return pcDailyFreeTimeAvailableTime;
    }

    /** Whether a limited-time game still has play time left. */
    public boolean hasRemainLimitTime() {
        return limitTime != null && limitTime > 0;
    }
}
