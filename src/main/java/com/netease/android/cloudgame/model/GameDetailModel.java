/*
 * Gson-mapped game detail with nested description, update-info and channel types; isUpdating reads
 * the status string.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Game detail payload; the fields map to JSON keys through SerializedName.
 */
public class GameDetailModel extends Model {

    /**
     * Starts as an empty string, so it stays non-null when the response lacks the key.
     */
    @SerializedName("name")
    public String name = "";
    @SerializedName("cover")
    public String cover;
    @SerializedName("logo")
    public String logo;
    @SerializedName("summary")
    public String summary;
    @SerializedName("description")
    public Description[] description;
    @SerializedName("carousels")
    public String[] carousels;
    @SerializedName("tags")
    public String[] tags;
    /**
     * Keeps the JSON key spelling as its field name, unlike gameType below.
     */
    @SerializedName("game_code")
    public String game_code;
    @SerializedName("game_type")
    public String gameType;
    @SerializedName("status")
    public String status;
    @SerializedName("updating_info")
    public UpdatingInfo updatingInfo;
    @SerializedName("controls")
    public String[] controls;
    @SerializedName("platforms")
    public String[] platforms;
    @SerializedName("channels")
    public List<Channel> channels;

    public static class Description {
        @SerializedName("title")
        public String title;
        @SerializedName("con")
        public String con;
    }

    /**
     * True only for the exact status 'updating'; a null or other status gives false because equals
     * is called on the literal.
     */
    public boolean isUpdating() {
        return "updating".equals(status);
    }

    public static class UpdatingInfo {
        /**
         * Boxed Long, so a missing size or duration stays null instead of becoming 0.
         */
        @SerializedName("size")
        public Long size;
        @SerializedName("duration_as_seconds")
        public Long duration_as_seconds;
    }

    /**
     * Each channel carries its own game code and logo, separate from the top-level game_code.
     */
    public static class Channel {
        @SerializedName("channel_name")
        public String channelName;
        @SerializedName("game_code")
        public String gameCode;
        @SerializedName("game_logo")
        public String gameLogo;
    }
}
