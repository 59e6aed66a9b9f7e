/*
 * Holds a launch ticket, built either by Gson through the annotations or by fromJson from a raw
 * JSONObject, and tells how long the ticket stays usable. fromJson lets the parent read its own
 * fields first, then reads the ticket from the nested "data" object when there is one. A ticket is
 * valid only with a non-empty game code and at least one second left, counted from current plus
 * expireSeconds.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    @SerializedName("private_region")
    public boolean privateRegion = false;

    @SerializedName("channels")
    @Nullable
    public String[] channels;

    @SerializedName("game_platforms")
    @Nullable
    public int[] gamePlatforms;

    /**
     * How long the ticket holds, in seconds from "current", the time it was received (epoch
     * seconds; the push parser adds it to a queue-success message).
     */
    @SerializedName("expire_seconds")
    public int expireSeconds;

    /**
     * Starts at the object's creation time in epoch seconds, so a ticket without a "current" value
     * counts from when the object was made.
     */
    @SerializedName("current")
    public long current = System.currentTimeMillis() / 1000;

    public long timeSecondsLeft() {
        // Example: current 1000, expireSeconds 60 and a clock at 1030 s give 30. At 1100 s the sum
        // is -40, and max clamps it to 0.
        return Math.max(0L, current + expireSeconds - System.currentTimeMillis() / 1000);
    }

    public boolean isValidTicket() {
        // TextUtils.isEmpty treats both null and "" as empty, so either makes the ticket invalid
        // whatever time is left.
        return !TextUtils.isEmpty(gameCode) && timeSecondsLeft() > 0;
    }

    @Override
    public GameLaunchInfo fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        // A push message carries the ticket under "data"; the auth result hands the ticket itself.
        JSONObject ticket = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        // optString gives an empty string rather than null for a missing key, so these fields are
        // not null after fromJson when a key is missing.
        gameName = ticket.optString("game_name");
        gameCode = ticket.optString("game_code");
        gameType = ticket.optString("game_type");
        gatewayUrl = ticket.optString("gateway_url");
        region = ticket.optString("region");
        regionName = ticket.optString("region_name");
        playId = ticket.optString("play_id");
        // optBoolean gives false for a missing key.
        privateRegion = ticket.optBoolean("private_region");
        // String.valueOf turns the array back into JSON text for JsonUtils; when the key is
        // absent, optJSONArray gives null and the text becomes "null".
        channels = JsonUtils.fromJsonClass(String.valueOf(ticket.optJSONArray("channels")), String[].class);
        gamePlatforms = JsonUtils.fromJsonClass(String.valueOf(ticket.optJSONArray("game_platforms")), int[].class);
        // A missing key gives 0, and then the time left is only the gap between current and now.
        expireSeconds = ticket.optInt("expire_seconds");
        // With no "current" key, the value already in the field is kept, which on a fresh object
        // is its creation time.
        current = ticket.optLong("current", current);
        JSONObject lock = ticket.optJSONObject("lock_detail");
        // Without lock_detail, lockDetail keeps whatever it held before, which is null on a fresh
        // object.
        if (lock != null) {
            lockDetail = new ScreenInfo();
            lockDetail.width = lock.optInt("width");
            lockDetail.height = lock.optInt("height");
        }
        return this;
    }
}
