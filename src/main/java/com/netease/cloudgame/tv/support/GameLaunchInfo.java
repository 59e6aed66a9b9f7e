package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A launch ticket: the game, its gateway and region, and the stream size it is locked to. It comes
 * with the push channel's auth result and its queue-success message.
 */
public class GameLaunchInfo extends PushMessage {
    @SerializedName("game_name")
    public String gameName;

    @SerializedName("game_code")
    public String gameCode;

    @SerializedName("game_type")
    public String gameType;

    @SerializedName("gateway_url")
    public String gatewayUrl;

    @SerializedName("region")
    public String region;

    @SerializedName("region_name")
    public String regionName;

    @SerializedName("lock_detail")
    public ScreenInfo lockDetail;

    @SerializedName("play_id")
    public String playId;

    @Override
    public GameLaunchInfo fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        // A push message carries the ticket under "data"; the auth result hands the ticket itself.
        JSONObject ticket = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        gameName = ticket.optString("game_name");
        gameCode = ticket.optString("game_code");
        gameType = ticket.optString("game_type");
        gatewayUrl = ticket.optString("gateway_url");
        region = ticket.optString("region");
        regionName = ticket.optString("region_name");
        playId = ticket.optString("play_id");
        JSONObject lock = ticket.optJSONObject("lock_detail");
        if (lock != null) {
            lockDetail = new ScreenInfo();
            lockDetail.width = lock.optInt("width");
            lockDetail.height = lock.optInt("height");
        }
        return this;
    }
}
