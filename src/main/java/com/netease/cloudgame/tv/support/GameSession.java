/*
 * Gson-mapped session record: parse builds one from JSON text through JsonUtils, and fromJson
 * returns a fresh instance that carries over this object's code, msg and extra. Timestamps are
 * treated as seconds, and the status string drives isRunning and isExiting.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class GameSession extends PushMessage {

    @SerializedName("play_id")
    public String playId = "";
    @SerializedName("game_code")
    public String gameCode;
    @SerializedName("game_name")
    public String gameName;
    @SerializedName("status")
    public String status;
    @SerializedName("game_type")
    public String gameType;
    @SerializedName("region")
    public String region; // 设备节点区域
    @SerializedName("region_name")
    public String regionName; // 设备节点区域名称
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("game_platforms")
    public int[] gamePlatforms;
    @SerializedName("private_region")
    public boolean privateRegion;
    @SerializedName("gateway_url")
    public String gatewayUrl;
    @SerializedName("channels")
    public String[] channels;

    @SerializedName("lock_detail")
    public ScreenInfo lockDetail;

    @SerializedName("params")
    public SessionParams params;

    @SerializedName("input")
    public InputConfig input;

    @SerializedName("is_hang_up")
    public boolean isHangUp = false;

    public static GameSession parse(String json) {
        return JsonUtils.fromJsonClass(json, GameSession.class);
    }

    /**
     * Returns a different object from this one, so callers must use the return value; the JSON is
     * turned back into text and parsed anew before the three inherited fields are copied across.
     */
    @Override
    public GameSession fromJson(@NonNull JSONObject json) {
        GameSession session = parse(json.toString());

        session.code = this.code;
        session.msg = this.msg;
        session.extra = this.extra;

        return session;
    }

    /**
     * start_time wins over create_time, both read as Unix seconds; e.g. startTime 1000 with the
     * clock at 1,060,000 ms gives (1,060,000 - 1,000,000) / 1000 = 60. Returns 0 when neither is
     * positive.
     */
    public long getPlayingSeconds() {
        long time = System.currentTimeMillis();
        if (startTime > 0) {
            return (time - (startTime * 1000)) / 1000;
        } else if (createTime > 0) {
            return (time - (createTime * 1000)) / 1000;
        }
        return 0;
    }

    public boolean isExiting() {
        return "exiting".equals(this.status);
    }

    public boolean isRunning() {
        return "running".equals(this.status);
    }

    public final static class InputConfig extends PushMessage {

        @SerializedName("encoder")
        public String encoder;

    }
}
