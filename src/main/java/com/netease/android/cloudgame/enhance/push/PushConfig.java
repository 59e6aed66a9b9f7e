/*
 * Holds the push URL, uid and token both in memory and in private SharedPreferences. get loads a
 * fresh instance, save writes to both, clear writes empty values, and isValid tells whether all
 * three are present.
 */
package com.netease.android.cloudgame.enhance.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The account the push service connects with: push URL, uid and token, kept under the keys and in
 * the preferences ("ENHANCE_PUSH_PERSISTENCE") where the app's AccountInfo keeps them.
 */
public class PushConfig {
    private static final String PREFS = "ENHANCE_PUSH_PERSISTENCE";

    private String url;
    private String uid;
    private String token;

    public static PushConfig get(Context context) {
        SharedPreferences prefs = prefs(context);
        PushConfig config = new PushConfig();
        // A key that was never saved reads as an empty string, so a fresh install gives an invalid
        // config.
        config.url = prefs.getString("URL", "");
        config.uid = prefs.getString("UID", "");
        config.token = prefs.getString("TOKEN", "");
        return config;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(Context context, String url, String uid, String token) {
        this.url = url;
        this.uid = uid;
        this.token = token;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get in this process sees the new values.
        prefs(context).edit().putString("URL", url).putString("UID", uid).putString("TOKEN", token).apply();
    }

    public void clear(Context context) {
        save(context, "", "", "");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
