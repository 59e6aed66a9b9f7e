/*
 * Callbacks, all marked to run on the UI thread, for push notifications with JSON data,
 * player-info requests answered through a BooleanCallback, connection changes, and numbered events
 * with optional data.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import org.json.JSONObject;

public interface PushCallback {

    @UiThread
    void onNotify(@NonNull String id, @NonNull JSONObject data);

    @UiThread
    void onPlayerInfo(@NonNull String id, @NonNull BooleanCallback cb);

    @UiThread
    void onConnectionChanged(boolean connected);

    @UiThread
    void onEvent(int event, @NonNull String id, @Nullable Object data);
}
