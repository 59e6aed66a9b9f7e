/*
 * Gson fills the two public fields from the snake_case JSON keys named in SerializedName. Missing
 * keys leave the Java defaults, 0 and false, and the getters return the fields unchanged.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * The API's answer to a game hang-up (POST /api/v2/game-hang-up): when the game was last hung up,
 * and whether the user has read that notice.
 */
public class HangUpResponse {
    @SerializedName("last_hang_up_time")
    public long lastHangUpTime;
    @SerializedName("is_last_read")
    public boolean lastRead;

    public long getLastHangUpTime() {
        return lastHangUpTime;
    }

    public boolean isLastRead() {
        return lastRead;
    }
}
