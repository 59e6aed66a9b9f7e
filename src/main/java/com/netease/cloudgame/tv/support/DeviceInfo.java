package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identity of this device as the web page is told it.
 */
public final class DeviceInfo {
    private static String deviceId;

    /**
     * ANDROID_ID, or a random id when the platform gives none; the first value is kept in
     * preferences, so it stays the same for the install.
     */
    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context context = CGApp.INSTANCE.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("ncg_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            preferences.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        return id;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
