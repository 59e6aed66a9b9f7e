package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

import java.util.List;

/**
 * Game detail payload; the fields map to JSON keys through c_2.
 */
public class GameDetailModel extends Model {

    @c_2("name")
    public String name = "";
    @c_2("cover")
    public String cover;
    @c_2("logo")
    public String logo;
    @c_2("summary")
    public String summary;
    @c_2("description")
    public Description[] description;
    @c_2("carousels")
    public String[] carousels;
    @c_2("tags")
    public String[] tags;
    @c_2("game_code")
    public String game_code;
    @c_2("game_type")
    public String gameType;
    @c_2("status")
    public String status;
    @c_2("updating_info")
    public UpdatingInfo updatingInfo;
    @c_2("controls")
    public String[] controls;
    @c_2("platforms")
    public String[] platforms;
    @c_2("channels")
    public List<Channel> channels;

    /**
     * One description section: title plus content text.
     */
    public static class Description {
        @c_2("title")
        public String title;
        @c_2("con")
        public String con;
    }

    public boolean isUpdating() {
        // Null-safe: an absent status counts as not updating.
        return "updating".equals(status);
    }

    /**
     * Boxed Longs stay null when the server leaves the field out.
     */
    public static class UpdatingInfo {
        @c_2("size")
        public Long size;
        @c_2("duration_as_seconds")
        public Long duration_as_seconds;
    }

    public static class Channel {
        @c_2("channel_name")
        public String channelName;
        @c_2("game_code")
        public String gameCode;
        @c_2("game_logo")
        public String gameLogo;
    }
}
