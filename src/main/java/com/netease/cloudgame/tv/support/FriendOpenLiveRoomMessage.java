/*
 * Parses a push message carrying a room id, title and content: the base PushMessage fields come
 * first, then these three from the nested "data" object.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class FriendOpenLiveRoomMessage extends PushMessage{

    private String roomId;

    private String title;

    private String content;

    @Override
    public FriendOpenLiveRoomMessage fromJson(JSONObject json) {
        Intrinsics.checkNotNull(json, "json");
        super.fromJson(json);

        // With no data object the three fields keep their previous values (null on a fresh
        // instance); with one, any missing field becomes an empty string. Returns this for
        // chaining.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            roomId = data.optString("room_id", "");
            title = data.optString("title", "");
            content = data.optString("content", "");
        }

        return this;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getRoomId() {
        return this.roomId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
