/*
 * Gson fills these fields from the response. intervalTimeLeft just returns timeLeft. Fields the
 * server leaves out keep their Java defaults: false for the flags and 0 seconds for timeLeft.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * The user's current free interval (GET /api/v2/get_now_user_free_interval): whether it still
 * holds, whether today is its last day, and the seconds left of it today.
 */
public class FreeIntervalResp extends BaseDataModel {
    @SerializedName("is_valid")
    public boolean isValid;

    @SerializedName("is_last_valid_day")
    public boolean isIntervalLastValidDay;

    @SerializedName("time_left")
    public int timeLeft;

    public int intervalTimeLeft() {
        return timeLeft;
    }
}
