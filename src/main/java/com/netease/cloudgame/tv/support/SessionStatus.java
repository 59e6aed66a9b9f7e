/*
 * Holds a session status that Gson fills from the JSON keys games_playing, queue_status and
 * ticket.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SessionStatus implements Serializable {
    @SerializedName("games_playing")
    public List<GameSession> games = null;

    @SerializedName("queue_status")
    public QueueStatus queueStatus = null;

    @SerializedName("ticket")
    public GameLaunchInfo ticket = null;

    /**
     * Returns null for a missing or empty list, and otherwise the first entry.
     */
    public GameSession getFirstPlaying() {
        return (games != null && games.size() > 0 ? games.get(0) : null);
    }
}
