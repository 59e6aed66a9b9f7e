/*
 * Declares the single callback push listeners implement; the raw JSON comes along so a null parse
 * result can still be read.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

/**
 * A listener of the push connection: it gets every message received, parsed by
 * PushMessage.from (null for an op that no message type reads), with the JSON text it came from.
 */
public interface DisconnectListener {
    @UiThread
    void onPushMessage(@Nullable PushMessage message, String json);
}
