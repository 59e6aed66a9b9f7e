/*
 * Parses a queue_status push: the base fields first, then the "data" object into queueStatus.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Push "queue_status": the account's place in the queue, in "data".
 */
public class QueueStatusMessage extends PushMessage {
    @NonNull
    public QueueStatus queueStatus = new QueueStatus();

    @Override
    public QueueStatusMessage fromJson(@NonNull JSONObject json) {
        super.fromJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // A missing or non-object "data" keeps the previous value, so queueStatus is never
            // null.
            queueStatus = new QueueStatus().fromJson(data);
        }
        return this;
    }
}
