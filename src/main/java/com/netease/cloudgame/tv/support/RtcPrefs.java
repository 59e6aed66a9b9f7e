/*
 * Reads debug switches from the private "rtc_prefs" shared preferences through one instance. Every
 * getter looks the file up again, which costs little because the framework caches it by name.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The RTC switches a debug build can set on the device ("_enable_dump" and the like).
 */
public final class RtcPrefs {
    public static final RtcPrefs INSTANCE = new RtcPrefs();

    private RtcPrefs() {
    }

    private SharedPreferences preferences() {
        return CGApp.INSTANCE.getApplicationContext().getSharedPreferences("rtc_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
