/*
 * Describes a queue status push message parsed from JSON by field name, with checks for VIP users
 * and for cloud or shared PC games.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 排队状态
 */
public class QueueStatus extends PushMessage {
    @SerializedName("region_name")
    public String regionName;

    @SerializedName("game_code")
    public String gameCode;

    @SerializedName("game_name")
    public String gameName;

    @SerializedName("starting")
    public boolean starting = false;

    /**
     * 排队名次
     */
    @SerializedName("ranking")
    public int ranking = 0;

    /**
     * VIP每个排位竞争的等待时间
     */
    @SerializedName("vip_queue_time")
    public int vipQueueTime = 0;

    /**
     * 非VIP每个排位竞争的等待时间
     */
    @SerializedName("non_vip_queue_time")
    public int nonVipQueueTime = 0;

    /**
     * 预计等待时间
     */
    @SerializedName("ranking_time")
    public int rankingTime = 0;

    /**
     * 会员类型
     */
    @SerializedName("user_type")
    public String userType;

    @SerializedName("private_region")
    public boolean privateRegion = false;

    @SerializedName("channels")
    @Nullable
    public String[] channels;

    /**
     * 游戏平台
     */
    @SerializedName("game_platforms")
    @Nullable
    public int[] gamePlatforms;

    /**
     * 游戏类型
     */
    @SerializedName("game_type")
    public String gameType;

    @SerializedName("tags")
    @Nullable
    public ArrayList<String> tags;

    public static QueueStatus parse(String text) {
        return JsonUtils.fromJsonClass(text, QueueStatus.class);
    }

    /**
     * Converts the object back to text and parses a new instance, so the receiver's own fields
     * stay unchanged.
     */
    @Override
    public QueueStatus fromJson(@NonNull JSONObject json) {
        return parse(json.toString());
    }

    public boolean isVip() {
        // Exact, case-sensitive match; a null userType gives false.
        return "vip".equals(userType);
    }

    public boolean isCloudPc() {
        return GameTypes.isCloudPcGame(gameCode);
    }

    public boolean isSharePc() {
        // A null tag list counts as not shared.
        return tags != null && tags.contains("sharepc");
    }

    /**
     * True only while starting is set and the game is either a cloud PC by its game code or
     * carries the sharepc tag.
     */
    public boolean isCloudOrSharePcStarting() {
        return starting && (isCloudPc() || isSharePc());
    }
}
