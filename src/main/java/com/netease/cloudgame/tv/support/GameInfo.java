/*
 * Gson fills a game's detail from the server response, and the launch code reads it through the
 * getters and the nested holders for the update, channels, free period and params. The derived
 * answers are computed here: isUpdating compares the status string, and isGameFree compares the
 * free period's end time, given in seconds, with the clock in milliseconds. The nested classes
 * implement Serializable, so they can go wherever Java serialization is required.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A game's detail from /api/v2/games/{code}: what the launch checks and the launch dialogs read.
 */
public class GameInfo extends BaseDataModel {
    @SerializedName("game_code")
    public String gameCode;

    @SerializedName("game_type")
    public String gameType;

    /**
     * Starts as an empty string, which Gson keeps when the key is absent. An explicit JSON null
     * for the key still replaces it with null.
     */
    @SerializedName("name")
    public String name = "";

    @SerializedName("cover")
    public String cover;

    @SerializedName("logo")
    public String logo;

    @SerializedName("status")
    public String status;

    @SerializedName("updating_info")
    public UpdateInfo updatingInfo;

    @SerializedName("channels")
    public List<Channel> channels;

    /** Set while the game is free to play, until its end time. */
    @SerializedName("game_free")
    public GameFree gameFree;

    /** A PC game paid with coins only, where the general PC free time does not count. */
    @SerializedName("pc_coin_only")
    public boolean pcCoinOnly;

    @SerializedName("coins_consume_per_minute")
    public int coinsConsumePerMinute;

    @SerializedName("ori_coins_consume_per_minute")
    public int oriCoinsConsumePerMinute;

    @SerializedName("params")
    public Params params;

    public String getGameCode() {
        return gameCode;
    }

    public boolean isUpdating() {
        // The constant comes first, so a null status simply counts as not updating.
        return "updating".equals(status);
    }

    public UpdateInfo getUpdatingInfo() {
        return updatingInfo;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Free while the free period's end time (seconds) is still ahead.
     */
    public boolean isGameFree() {
        // The null checks come before the multiplication, which unboxes endTime. For example,
        // endTime 100 becomes 100000 ms, and the game is free only while the clock reads less than
        // that. The 1000L keeps the product in long arithmetic.
        return gameFree != null && gameFree.endTime != null
                && gameFree.endTime * 1000L > System.currentTimeMillis();
    }

    public boolean isPcCoinOnly() {
        return pcCoinOnly;
    }

    /**
     * The update in progress; boxed values stay null when the server leaves them out.
     */
    public static class UpdateInfo implements Serializable {
        @SerializedName("size")
        private Long size;

        @SerializedName("duration_as_seconds")
        private Long durationAsSeconds;

        public Long getSize() {
            return size;
        }

        public Long getDurationAsSeconds() {
            return durationAsSeconds;
        }
    }

    /** One server line of a game, offered by the server picker. */
    public static class Channel implements Serializable {
        @SerializedName("channel_name")
        public String channelName;

        @SerializedName("game_code")
        public String gameCode;

        @SerializedName("game_logo")
        public String gameLogo;
    }

    /**
     * endTime is boxed, so an absent end time stays null and isGameFree reads the game as not
     * free.
     */
    public static class GameFree implements Serializable {
        @SerializedName("end_time")
        public Long endTime;
    }

    public static class Params implements Serializable {
        @SerializedName("start_game_tips")
        public String startGameTips;
    }

    /**
     * Private and read through isFreeBluRay; it reads false when the server leaves it out.
     */
    @SerializedName("free_bluray")
    private boolean freeBluRay;

    /** Whether the game streams in blu-ray quality for everyone (the menu's quality panel). */
    public boolean isFreeBluRay() {
        return freeBluRay;
    }

    /** The game's tags (PlayPresenter's exit reminder reads them). */
    public List<String> tags;

    public List<String> getTags() {
        return tags;
    }
}
