/*
 * Caches the network type string from DeviceUtils in a static field. It is filled lazily on first
 * read and overwritten whenever a DeviceInfoRefresher receives refresh().
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.netease.cloudgame.tv.support.NetworkStateMonitor;

public class DeviceInfoCache {
    private static String cachedDeviceInfo;

    @UiThread
    public static String getDeviceInfo() {
        // An empty cached value counts as unset, so an empty network type is queried again on
        // every read.
        if (TextUtils.isEmpty(cachedDeviceInfo)) {
            cachedDeviceInfo = DeviceUtils.getNetworkType();
        }
        return cachedDeviceInfo;
    }

    public static DeviceInfoRefresher createRefresher() {
        return new DeviceInfoRefresher();
    }

    public static class DeviceInfoRefresher implements NetworkStateMonitor.Listener {
        @Override
        public void refresh() {
            cachedDeviceInfo = DeviceUtils.getNetworkType();
        }
    }
}
