/*
 * Builds an "enqueue" command whose string form is a JSON object holding id, op and the caller's
 * data.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class EnqueueTask extends BaseCommand {
    private @NonNull
    JSONObject data;
    private final String region;

    public EnqueueTask(String region, @NonNull JSONObject data) {
        super("enqueue");
        this.region = region;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        // Region is written into the stored data object itself, so the JSONObject given to the
        // constructor gains a "region" key; a JSONException is swallowed and the keys already put
        // are returned.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("op", op);
            data.put("region", region);
            json.put("data", data);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }
}
