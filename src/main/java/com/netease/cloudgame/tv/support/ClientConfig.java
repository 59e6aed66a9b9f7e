package com.netease.cloudgame.tv.support;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Client settings with defaults; copyFrom merges another instance into this one.
 */
public class ClientConfig {
  public boolean debugMode = false;
  public boolean testMode = false;
  public String appId = "";
  public String appKey = "";
  public String channelId = "";
  public String vendor = "acme";
  public String userId = "";
  /**
   * Default model string, e.g. "Pixel/33" for model Pixel on SDK 33.
   */
  public String deviceModel = Build.MODEL + "/" + Build.VERSION.SDK_INT;
  public String deviceType = "phone.single";
  public int platformType = 3;
  public boolean cacheEnabled = false;
  public boolean reportEnabled = false;
  public boolean autoRetry = true;
  public boolean autoReconnect = true;
  public boolean keepAlive = true;
  public boolean offlineMode = false;
  public boolean forceUpdate = false;
  public boolean hideStatusBar = false;
  public boolean fullScreen = false;
  public boolean silentMode = false;
  public boolean touchEnabled = false;
  @Nullable
  public Boolean trialMode = null;
  public ClientConfig.ServerType serverType;
  public int uniqueId;
  public int timeoutSeconds;
  public boolean tvEnabled;
  /**
   * Whether the push connection runs (AnalyticsManager) and whether it takes log upload requests.
   */
  public boolean analyticsEnabled = true;
  public boolean logUploadEnabled = true;
  /** Software-decoded RTC (SwDecodeConfig) instead of the hardware path; off unless set. */
  public boolean rtcEnabled = false;
  /** Chooses direct rendering of the decoded video (FastHwDecodeConfig.updateRenderMode); off unless set. */
  public boolean directRender = false;
  /** The product's name in the user agent, and the channel reported before the privacy terms are agreed. */
  public String productName = "tv";
  public String privacyModeChannel = "privacy";

  public boolean isRtcEnabled() {
    return rtcEnabled;
  }

  public ClientConfig() {
    this.serverType = ClientConfig.ServerType.ZY;
    this.uniqueId = SystemUtils.getBuildNumber();
    this.timeoutSeconds = 60;
    this.tvEnabled = false;
  }

  public String formatApiPath(String pattern, Object... args) {
    return this.formatUrl(pattern, args);
  }

  /**
   * The path prefix comes first, so the pattern is appended after it before formatting.
   */
  public String formatAltPath(String pattern, Object... args) {
    String prefix = ServiceLocator.getInstance().getApiConfig().getPathPrefix();
    return this.formatUrl(prefix + pattern, args);
  }

  @NonNull
  public String getBaseUrl() {
    return ServiceLocator.getInstance().getServerConfig().baseUrl;
  }

  public String buildUrl(String path) {
    return this.getBaseUrl() + path;
  }

  /**
   * Base URL and pattern are formatted together, so a "%" inside the base URL is read as a format
   * specifier.
   */
  public String formatUrl(String pattern, Object... args) {
    String baseUrl = this.getBaseUrl();
    return String.format(baseUrl + pattern, args);
  }

  /**
   * Platform types 5 and 6 are TV; every other value reports the mobile client type.
   */
  public String getClientType() {
    int type = this.platformType;
    if (type == 5) {
      return "android-tv-apk";
    } else {
      return type == 6 ? "android-tv-platform" : "android-mobile-apk";
    }
  }

  @NonNull
  public String getSecondaryBaseUrl() {
    return ServiceLocator.getInstance().getServerConfig().secondaryBaseUrl;
  }

  /**
   * TV also when tvEnabled is set, whatever the platform type.
   */
  public boolean isTvPlatform() {
    return this.platformType == 5 || this.platformType == 6 || this.tvEnabled;
  }

  /**
   * Strings are copied only when non-empty and platformType only when positive, keeping current
   * values otherwise; flags and the rest are copied unconditionally. touchEnabled, trialMode and
   * tvEnabled are not copied.
   */
  public void copyFrom(ClientConfig other) {
    this.debugMode = other.debugMode;
    this.testMode = other.testMode;
    if (!TextUtils.isEmpty(other.appKey)) {
      this.appKey = other.appKey;
    }

    if (!TextUtils.isEmpty(other.appId)) {
      this.appId = other.appId;
    }

    if (!TextUtils.isEmpty(other.channelId)) {
      this.channelId = other.channelId;
    }

    if (!TextUtils.isEmpty(other.vendor)) {
      this.vendor = other.vendor;
    }

    if (!TextUtils.isEmpty(other.deviceType)) {
      this.deviceType = other.deviceType;
    }

    if (other.platformType > 0) {
      this.platformType = other.platformType;
    }

    if (!TextUtils.isEmpty(other.deviceModel)) {
      this.deviceModel = other.deviceModel;
    }

    if (!TextUtils.isEmpty(other.userId)) {
      this.userId = other.userId;
    }

    this.cacheEnabled = other.cacheEnabled;
    this.reportEnabled = other.reportEnabled;
    this.autoRetry = other.autoRetry;
    this.autoReconnect = other.autoReconnect;
    this.keepAlive = other.keepAlive;
    this.offlineMode = other.offlineMode;
    this.forceUpdate = other.forceUpdate;
    this.serverType = other.serverType;
    this.uniqueId = other.uniqueId;
    this.hideStatusBar = other.hideStatusBar;
    this.fullScreen = other.fullScreen;
    this.silentMode = other.silentMode;
    this.rtcEnabled = other.rtcEnabled;
    this.timeoutSeconds = other.timeoutSeconds;
    this.analyticsEnabled = other.analyticsEnabled;
    this.logUploadEnabled = other.logUploadEnabled;
    this.directRender = other.directRender;
    this.queueEnabled = other.queueEnabled;
    this.ignoreConfigChange = other.ignoreConfigChange;
    this.debugMonitorEnabled = other.debugMonitorEnabled;
    this.enableBusiness = other.enableBusiness;
    if (!TextUtils.isEmpty(other.productName)) {
      this.productName = other.productName;
    }

    if (!TextUtils.isEmpty(other.privacyModeChannel)) {
      this.privacyModeChannel = other.privacyModeChannel;
    }

    if (!TextUtils.isEmpty(other.merchantCode)) {
      this.merchantCode = other.merchantCode;
    }

    if (!TextUtils.isEmpty(other.defaultUrl)) {
      this.defaultUrl = other.defaultUrl;
    }
  }

  public static enum ServerType {
    DEFAULT,
    PAAS,
    ZY;

    private ServerType() {
    }
  }

  /** Merchant code of the payment and statistics requests; empty when the channel has none. */
  public String merchantCode = "";

  /** The page the payment screen opens when it is started without one. */
  public String defaultUrl = "about:blank";

  /** Launches may wait in the queue: a ticket refused with 1209 enters it. */
  public boolean queueEnabled = true;

  /** Whether the stream views keep their orientation when the configuration changes (as on TV). */
  public boolean ignoreConfigChange = false;

  /** Whether a mobile stream view runs its debug tools (clipboard sync with the cloud device). */
  public boolean debugMonitorEnabled = false;

  public boolean isTv() {
    return isTvPlatform();
  }

  /** An API path on the API server. */
  public String getApiUrl(String path) {
    return buildUrl(path);
  }

  /** The mobile session's business channel (payment messages, event 15) runs. */
  public boolean enableBusiness = true;
}
