/*
 * Carries the parameters of a game launch as a Serializable Gson model: the game, the screen size,
 * decode quality and frame rate, the queue mode, free-form maps passed to the game, and an abort
 * flag. Helper methods derive the long and short sides and the PC-game check from these fields.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Gson maps the field names through SerializedName, and the defaults apply when a key is missing
 * from the JSON.
 */
public class LaunchParams implements Serializable { //启动游戏用的信息
    @SerializedName("game_code")
    public String gameCode = "";
    @SerializedName("game_type")
    public String gameType = "mobile";
    @SerializedName("width")
    public int width = 1280;
    @SerializedName("height")
    public int height = 720;
    //以下解码参数
    @SerializedName("quality")
    public String quality = "bluray";
    @SerializedName("max_quality")
    public String maxQuality = "bluray";
    @SerializedName("fps")
    public String fps = "high";

    @SerializedName("queue_mode")
    public String queueMode = "fastest_region";

    @SerializedName("merchant_ext_data")
    public HashMap<String, Object> merchantExtData = new HashMap<>();//给游戏传其他信息

    /**
     * volatile because the flag can be set from another thread to cancel a launch already in
     * progress.
     */
    @SerializedName("abort")
    public volatile boolean abort = false; //是否终止启动游戏

    @SerializedName("client_feature")
    public HashMap<String, Object> clientFeature = new HashMap<>();//给游戏传其他信息

    /**
     * Ignores orientation: the larger of width and height, so 1280x720 and 720x1280 both give
     * 1280.
     */
    public int getLongSide() {
        return Math.max(height, width);
    }

    public int getShortSide() {
        // The smaller of width and height: 720 for both 1280x720 and 720x1280.
        return Math.min(height, width);
    }

    public boolean isPcGame() {
        // Delegates to GameTypes, so the result depends only on gameType, which defaults to
        // "mobile".
        return GameTypes.isPcGame(gameType);
    }

    @Override
    @NonNull
    public String toString() {
        // Appends Object.toString so that separate instances with equal content can still be told
        // apart in logs.
        return JsonUtils.toJson(this) + " =>" + super.toString();
    }
}
