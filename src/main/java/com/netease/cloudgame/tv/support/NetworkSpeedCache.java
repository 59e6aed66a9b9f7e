/*
 * Caches the last measured bandwidth in a private preferences file, together with the time of the
 * test and a key naming the active network. A read through getValidBandwidth returns the cached
 * value only while the network key still matches and the test is at most six hours old; otherwise
 * it returns 0.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;

import java.util.Objects;

/**
 * 网络测速缓存
 */
public final class NetworkSpeedCache {
  /**
   * Created at class load from the application context, so that context must be available before
   * the class is first touched.
   */
  private static final SharedPreferences prefs =
          NApiHelper.getAppContext().getSharedPreferences("speed_test", Context.MODE_PRIVATE);

  public static final NetworkSpeedCache INSTANCE = new NetworkSpeedCache();

  private NetworkSpeedCache() {
  }

  private String currentNetworkKey() {
    NetworkInfo info = CallbackRegistry.instance.getActiveNetworkInfo();
    if (info != null) {
      String typeName = info.getTypeName();
      String subtypeName = info.getSubtypeName();
      // Builds a key such as "MOBILE[LTE]"; a null type or subtype name becomes an empty part.
      return String.format("%s[%s]", typeName == null ? "" : typeName,
              subtypeName == null ? "" : subtypeName);
    }
    return "";
  }

  public static long getCachedBandwidth() {
    return prefs.getLong("bandwidth", 0L);
  }

  /**
   * 如果缓存的数据不超过6小时且网络没有切换，返回缓存的带宽信息，否则返回0
   */
  public static long getValidBandwidth() {
    // A saved key that differs from the current one means the network changed, so the cached value
    // is not used.
    if (!Objects.equals(prefs.getString("network", ""), INSTANCE.currentNetworkKey())) {
      return 0L;
    }
    long last = prefs.getLong("test_time", 0L);
    long now = System.currentTimeMillis();
    // The limit is 6 × 60 × 1000 × 60 = 21,600,000 ms, which is six hours. The absolute value also
    // rejects a test time lying more than six hours in the future.
    if (!(Math.abs(now - last) <= 6 * 60 * 1000 * 60)) {
      return 0L;
    }
    return getCachedBandwidth();
  }

  public static void saveBandwidth(long speed) {
    // All three values are written in one asynchronous apply, so they stay consistent with each
    // other.
    prefs.edit().putLong("bandwidth", speed).putLong("test_time", System.currentTimeMillis())
            .putString("network", INSTANCE.currentNetworkKey()).apply();
  }
}
