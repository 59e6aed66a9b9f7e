package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

/**
 * An active game session of the user.
 */
public class GamesPlayingModel extends Model {
    @c_2("game_name")
    public String name = "";
    @c_2("game_type")
    public String gameType = "";
    @c_2("game_code")
    public String gameCode;
    @c_2("create_time")
    public long createTime;
    @c_2("status")
    public String status;
    @c_2("is_hang_up")
    public boolean isHangUp = false;
    @c_2("region")
    public String region;
    @c_2("user_id")
    public String userId;

    /**
     * Status checks compare against the literal and return false for null.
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
