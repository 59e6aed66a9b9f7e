/*
 * Keeps ints and booleans on the device across sessions in one private SharedPreferences file,
 * reached through the single INSTANCE.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the play code keeps on the device across sessions (total play time, one-time tips).
 */
public final class LocalPrefs {
    public static final LocalPrefs INSTANCE = new LocalPrefs();

    private LocalPrefs() {
    }

    /**
     * Looks the file up again on every call instead of holding it, so each read and write needs
     * CGApp to hold an application context at that moment.
     */
    private SharedPreferences preferences() {
        return CGApp.INSTANCE.getApplicationContext().getSharedPreferences("local_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background; a read right after it still returns the new
        // value from memory.
        preferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
