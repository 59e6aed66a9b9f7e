/*
 * Push message asking for a log upload over a time window: user id, network, start and end times,
 * and a token. fromJson fills the fields from the payload's "data" object. parseBundle and
 * fromBundle write and read them through a PersistableBundle, and isValid checks the time window.
 */
package com.netease.cloudgame.tv.support;

import android.os.PersistableBundle;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadLogMessage extends PushMessage {
    private String userId;
    private int network;
    private long startTime;
    private long endTime;
    private String token;

    static {
        new Companion(null);
    }

    @Override
    public PushMessage fromJson(JSONObject json) {
        Intrinsics.checkNotNull(json, "json");
        JSONObject data = json.optJSONObject("data");
        // Without a data object every field keeps its value; inside it, missing keys become "" or
        // 0.
        if (data != null) {
            userId = data.optString("user_id", "");
            startTime = data.optLong("start_time", 0);
            endTime = data.optLong("end_time", 0);
            network = data.optInt("network", 0);
            token = data.optString("token", "");
        }
        return this;
    }

    public final UploadLogMessage fromBundle(PersistableBundle bundle) {
        Intrinsics.checkNotNull(bundle, "bundle");
        // Each default is the current field value, so keys absent from the bundle leave the fields
        // unchanged.
        userId = bundle.getString("user_id", userId);
        startTime = bundle.getLong("start_time", startTime);
        endTime = bundle.getLong("end_time", endTime);
        token = bundle.getString("token", token);
        // no network
        return this;
    }

    public final PersistableBundle parseBundle() {
        // Only the user id, the times and the token are written; network is not part of the
        // bundle, matching fromBundle.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("user_id", userId);
        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);
        bundle.putString("token", token);
        return bundle;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final int getNetwork() {
        return this.network;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final boolean isValid() {
        // Requires start >= 1 and an end strictly after the start: start 100 with end 200 passes,
        // while start 0 or an end equal to the start fails.
        return this.endTime > this.startTime && this.startTime >= 1;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setNetwork(int network) {
        this.network = network;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
