/*
 * Parses a push message and copies every entry of its "data" object into a map of changed config
 * values; getChangedConfig returns that live map, not a copy.
 */
package com.netease.cloudgame.tv.support;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigChangeMessage extends PushMessage {

    private final HashMap<String, Object> changedValues = new HashMap<>();

    @Override
    public ConfigChangeMessage fromJson(JSONObject json) {
        super.fromJson(json);
        // A missing or non-object "data" leaves the map unchanged; entries from earlier fromJson
        // calls on this instance stay, since the map is never cleared.
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            Iterator<String> keys = dataJson.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String it = keys.next();
                    try {
                        changedValues.put(it, dataJson.get(it));
                    } catch (JSONException e) {
                        // The return type only satisfies the throw statement; sneakyThrow raises
                        // the JSONException itself.
                        throw sneakyThrow(e);
                    }
                }
            }
        }

        return this;
    }

    public final HashMap<String, Object> getChangedConfig() {
        return changedValues;
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
