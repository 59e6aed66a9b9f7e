/*
 * Reports this device's identity to the web page. The device id comes from a cache, then
 * preferences, then ANDROID_ID, then a random UUID. Once found it is written to preferences and
 * kept in a static field, so every later call, including getUdid, returns the same value for the
 * install. Model, brand, manufacturer, SDK level and hardware address are read each time. The
 * network helpers return an empty string instead of throwing.
 */
package com.netease.cloudgame.tv.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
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
        // The static cache makes every call after the first skip the preferences lookup.
        if (deviceId != null) {
            return deviceId;
        }
        Context context = CGApp.INSTANCE.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("ncg_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        // An empty stored value counts as missing, so a blank id is never returned from the stored
        // copy.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // Removing the dashes gives 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // apply saves in the background; the static field already holds the id for this
            // process.
            preferences.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        return id;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The install's device id. */
    public static String getUdid() {
        return getDeviceId();
    }

    /**
     * Reads ANDROID_ID directly on each call. It is not cached and may differ from getDeviceId
     * when that id was generated randomly.
     */
    public static String getAndroidId(Application application) {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static HashMap<String, Object> getDeviceParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("manufacturer", Build.MANUFACTURER);
        // Stored as an Integer, so the map mixes value types.
        params.put("sdk", Build.VERSION.SDK_INT);
        params.put("mac", getMacAddress());
        return params;
    }

    /** Hardware address of the first interface that has one, as aa:bb:..; empty when none is readable. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces with no hardware address, such as loopback, are skipped.
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a byte as two hex digits, with a negative byte read as unsigned:
                    // bytes 10 and -1 give "0a:ff". A colon is placed before every byte but the
                    // first.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    /** First non-loopback IPv4 address; empty when none. */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte raw address means IPv4, so IPv6 addresses are passed over.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }
}
