/*
 * Gson-mapped entry for one game session, with null-safe checks on the status string.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

public class GamesPlayingModel extends Model {
    @SerializedName("game_name")
    public String name = "";
    @SerializedName("game_type")
    public String gameType = "";
    @SerializedName("game_code")
    public String gameCode;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("status")
    public String status;
    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("is_hang_up")
    public boolean isHangUp = false;
    @SerializedName("region")
    public String region;
    @SerializedName("user_id")
    public String userId;

    /**
     * Each status check compares against the literal first, so a null status makes all three
     * return false.
     */
    public boolean isRunning() {
        return "running".equals(status);
    }

    public boolean isStarting() {
        return "starting".equals(status);
    }

    public boolean isExiting() {
        return "exiting".equals(status);
    }

    public boolean isHangUp() {
        return isHangUp;
    }
}
