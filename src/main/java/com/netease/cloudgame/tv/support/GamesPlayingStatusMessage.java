/*
 * Parses a push message whose data.games_playing array lists game sessions, and exposes the first
 * session and its input encoder.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message for game status change.
 */
public class GamesPlayingStatusMessage extends PushMessage {

    /**
     * Filled by fromJson, which appends one session per JSON object entry.
     */
    public final ArrayList<GameSession> playingGames;

    public GamesPlayingStatusMessage() {
        this.playingGames = new ArrayList<>(1);
    }

    /**
     * Returns null when data or games_playing is missing. Entries that are not JSON objects are
     * skipped. Sessions are appended, so calling this twice on one instance adds to the same list.
     */
    @Nullable
    @Override
    public PushMessage fromJson(@NonNull JSONObject jsonObject) {
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (dataJsonObject == null) {
            return null;
        }
        JSONArray array = dataJsonObject.optJSONArray("games_playing");
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            playingGames.add(GameSession.parse(json.toString()));
        }
        return this;
    }

    /**
     * Only the first entry is checked. The result is null when the list is empty or that entry's
     * status is empty, even if later entries exist.
     */
    public GameSession getFirstPlaying() {
        if (playingGames.isEmpty()) {
            return null;
        }
        GameSession session = playingGames.get(0);
        if (TextUtils.isEmpty(session.status)) {
            return null;
        }
        return session;
    }

    /**
     * Returns "" when there is no playing session or it has no input config. Otherwise it returns
     * the config's encoder as stored.
     */
    public String getRuntimeEncoder() {
        GameSession session = getFirstPlaying();
        if (session == null) {
            return "";
        }
        GameSession.InputConfig config = session.input;
        if (config == null) {
            return "";
        }
        return config.encoder;
    }
}
