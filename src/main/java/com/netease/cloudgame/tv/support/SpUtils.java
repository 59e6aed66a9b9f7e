/*
 * Static get and put wrappers over one private preferences file. Each call fetches the file from
 * the given context, a read returns the default when the key is missing, and a write is committed
 * with apply.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts in the app's "sp_utils" preferences.
 */
public final class SpUtils {
    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
