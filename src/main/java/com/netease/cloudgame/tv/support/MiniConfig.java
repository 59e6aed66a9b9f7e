/*
 * Typed getters over the SharedPreferences file "cg_mini_v1_config", where each setting is stored
 * under group + "_" + key; for example group "mini" with key "weak_toast_delay" reads
 * "mini_weak_toast_delay". Numbers and booleans are stored as strings and parsed, and the caller's
 * default is used when a value is missing or empty. Integers that fail to parse also fall back to
 * the default. The named getters fix the group to "mini" and supply per-setting defaults.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class MiniConfig {

  /**
   * Sole instance; the constructor is private.
   */
  final public static MiniConfig INSTANCE = new MiniConfig();
  /**
   * Returns the constant false.
   */
  public final boolean isNeverEnabled() {
    return false;
  }

  private MiniConfig() {
  }

  public final boolean isMinLatencyLimitSwitchOn() {
    return getBoolean("mini", "min_latency_limit_switch", false);
  }

  public final boolean isMinPacketLossLimitSwitchOn() {
    return getBoolean("mini", "min_packet_loss_limit_switch", false);
  }

  public final String getWifiConnectSuccessText() {
    // A stored empty string is returned as is, unlike getNonEmptyString.
    return getString3("mini", "wifi_connect_success_text", "");
  }

  public final String getReconnectSuccessText() {
    return getString3("mini", "reconnect_success_text", "");
  }

  public final int getWeakNetSeniorContinueTime() {
    return getInt("mini", "weak_net_senior_continue_time", 5);
  }

  public final int getWeakToastDelay() {
    return getInt("mini", "weak_toast_delay", 100);
  }

  public final int getWeakToastLoss() {
    return getInt("mini", "weak_toast_loss", 1);
  }

  public final int getWeakToastDelayTime() {
    return getInt("mini", "weak_toast_delay_time", 3);
  }

  public final int getWeakToastLossTime() {
    return getInt("mini", "weak_toast_loss_time", 3);
  }

  public final String getQualityRequired() {
    // A stored empty value falls back to "low" as well as a missing one.
    return getNonEmptyString("mini", "quality_required", "low");
  }

  /**
   * Returns null when the value is missing, empty or not an integer, e.g. "12a" or "3.5"; "-7"
   * parses to -7.
   */
  public final Integer getIntOrNull(String group, String key) {
    String string = getRawString(group, key);
    if (!TextUtils.isEmpty(string)) {
      try {
        return Integer.parseInt(string);
      } catch (NumberFormatException ignored) {
      }
    }
    return null;
  }

  /**
   * A missing or empty value returns def; any other text is parsed case-insensitively, so "TRUE"
   * gives true and "yes" gives false rather than def.
   */
  public final boolean getBoolean(String group, String key, boolean def) {
    boolean b = def;
    String string = getRawString(group, key);
    if (!TextUtils.isEmpty(string)) {
      try {
        b = Boolean.parseBoolean(string);
      } catch (NumberFormatException ignored) {
      }
    }
    return b;
  }

  public final int getInt(String group, String key, int def) {
    Integer intOrNull = getIntOrNull(group, key);
    return intOrNull != null ? intOrNull : def;
  }

  public final String getString3(String group, String key, String def) {
    String string = getPrefs().getString(group + "_" + key, def);
    return string != null ? string : def;
  }

  public final String getNonEmptyString(String group, String key, String def) {
    String string = getPrefs().getString(group + "_" + key, def);
    if (string == null || string.length() == 0) {
      return def;
    }
    return string;
  }

  public final String getRawString(String group, String key) {
    return getPrefs().getString(group + "_" + key, null);
  }

  /**
   * The preferences are looked up from the app context on every call.
   */
  private final SharedPreferences getPrefs() {
    return NApiHelper.getAppContext().getSharedPreferences("cg_mini_v1_config", Context.MODE_PRIVATE);
  }

  public final boolean getBoolean(String group, String key) {
    // Two-argument form; the mask 4 makes the helper substitute false for the third argument.
    return getBoolean$default(this, group, key, false, 4, null);
  }

  public final int getFullSpeedWeakNetDuration() {
    return getInt("mini", "full_speed_download_weak_net_duration", 5);
  }

  public final int getFullSpeedWeakNetLossSize() {
    return getInt("mini", "full_speed_download_weak_net_loss_size", 5);
  }

  public final int getFullSpeedWeakNetOpenTime() {
    return getInt("mini", "full_speed_download_weak_net_open_time", 600);
  }

  public final int getFullSpeedWeakNetDelayTime() {
    return getInt("mini", "full_speed_download_weak_net_delay_time", 65);
  }

  public static /* synthetic */ boolean getBoolean$default(MiniConfig miniConfig, String str, String str2, boolean z, int i, Object obj) {
    // Bit 4 of the mask marks the third argument as omitted and replaces it with false;
    // getBoolean(g, k) therefore equals getBoolean(g, k, false).
    if ((i & 4) != 0) {
      z = false;
    }
    return miniConfig.getBoolean(str, str2, z);
  }
}
