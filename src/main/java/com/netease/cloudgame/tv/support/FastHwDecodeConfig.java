/*
 * Supplies hardware-decoding settings to the decoder base class. Fallback thresholds, the
 * codec-creation timeout and the software-fallback switch are read from ConfigStore group
 * "paas_hw_config". The EGL and H.265 flags are derived from a device blacklist. refreshConfig
 * reads the GPU renderer and CPU info once, parses the blacklist cached in SharedPreferences (or a
 * built-in default JSON), picks the flags from channel, user id suffix and device models, and
 * pushes disableH265Cpu to DeviceUtils. fetchBlacklist downloads a newer list, caches it and swaps
 * it in for a later refresh. Both methods return early when isSdkSupported() is true, which leaves
 * the field defaults in place.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtcncg.Logging;

import com.quavino.gaming.core.input.pc.InputScaler;
import com.quavino.gaming.hex.DeviceUtils;

public final class FastHwDecodeConfig extends HwDecodeConfig {
  /**
   * Single shared instance; the public flags below are mutable state rewritten by refreshConfig
   * and read through the overrides.
   */
  private static final FastHwDecodeConfig INSTANCE = new FastHwDecodeConfig();

  public static FastHwDecodeConfig getInstance() {
    return INSTANCE;
  }
  /**
   * Stays null until the first refreshConfig parses the cache or a download is applied; once it is
   * set, refreshConfig no longer re-reads SharedPreferences.
   */
  private BlacklistConfig blacklistConfig = null;
  /**
   * Filled lazily by refreshConfig and compared by exact, case-sensitive String.equals against
   * blacklist entries.
   */
  private String cpuModel = null;
  private String gpuModel = null;
  /**
   * These are the defaults until refreshConfig overwrites them, and they stay as they are when
   * isSdkSupported() is true.
   */
  public boolean enableEgl2Cpu = false;
  public boolean disableH265Cpu = false;
  public boolean useEglH264 = true;
  public boolean useEglH265 = true;

  /**
   * Linear exact-match search; a null item never matches because String.equals(null) is false.
   */
  private boolean containsItem(String[] list, String item) {
    for (String s : list) {
      if (s.equals(item)){
        return true;
      }
    }
    return false;
  }

  /**
   * Splits a comma-separated triple, e.g. "500,1000,2000" gives three entries; the default "0,0,0"
   * gives three zeros.
   */
  private String[] getFallbackThresholds() {
    return ConfigStore.getString(
            "paas_hw_config",
            "hw_decode_fallback_threshold", "0,0,0").split(",");
  }

  /**
   * True on API 23 and above outside the sandbox; in that case refreshConfig and fetchBlacklist do
   * nothing and shouldUseEglDecoder returns true.
   */
  private boolean isSdkSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isSandboxed();
  }

  @Override
  public long getCreateCodecTimeout() {
    // Returns 0 when the key is absent from the config group.
    return ConfigStore.getLong(
            "paas_hw_config",
            "check_create_media_codec_failed_time_out",
            0);
  }

  @Override
  public long getThreshold0() {
    // Takes the first entry only when the list has exactly three entries; "100,200" yields 0, and
    // a non-numeric entry falls back to 0 through toLongOr.
    long threshold0 = 0;
    String[] paramThreshold = getFallbackThresholds();
    if (paramThreshold.length == 3) {
      threshold0 = CommonExtKt.toLongOr(paramThreshold[0], 0L);
    }
    return threshold0;
  }

  @Override
  public long getThreshold1() {
    // Same parsing as getThreshold0, but returns the second entry.
    long threshold0 = 0;
    String[] paramThreshold = getFallbackThresholds();
    if (paramThreshold.length == 3) {
      threshold0 = CommonExtKt.toLongOr(paramThreshold[1], 0L);
    }
    return threshold0;
  }

  @Override
  public long getThreshold2() {
    // Same parsing as getThreshold0, but returns the third entry.
    long threshold0 = 0;
    String[] paramThreshold = getFallbackThresholds();
    if (paramThreshold.length == 3) {
      threshold0 = CommonExtKt.toLongOr(paramThreshold[2], 0L);
    }
    return threshold0;
  }

  @Override
  public Logging.Severity getLogSeverity() {
    return Logging.Severity.LS_VERBOSE;
  }

  @Override
  public boolean isEnableEgl2Cpu() {
    return enableEgl2Cpu;
  }

  @Override
  public boolean shouldUseEglDecoder(boolean useH265) {
    // The order of checks matters: SDK support wins, then enableEgl2Cpu forces EGL for both
    // codecs, and only after that does the per-codec GPU blacklist decide.
    if (isSdkSupported()) return true;
    if (enableEgl2Cpu) return true;
    return useH265 ? useEglH265 : useEglH264;
  }

  @Override
  public boolean isFallbackToSoftware() {
    // Both methods read the same config switch, which defaults to false.
    return isAllowFallbackToSoftware();
  }

  @Override
  public boolean isAllowFallbackToSoftware() {
    return ConfigStore.getBoolean("paas_hw_config", "allow_fallback_to_software", false);
  }

  @UiThread
  @Override
  public void handleMessage(@NonNull Message msg) {
    GameLayoutManager.handleMessage(msg);
  }


  @Override
  public void log(String tag, Object... args) {
    // Varargs are joined by Arrays.toString, so log("T", "a", 1) logs "[a, 1]".
    Logger.debug(tag, Arrays.toString(args));
  }

  public FastHwDecodeConfig enableRendering() {
    // renderEnabled and renderMode are inherited fields; renderMode is recomputed from the app
    // config, and this is returned for chaining.
    this.renderEnabled = true;
    updateRenderMode();
    return this;
  }

  public static final class LayoutChangeListener implements View.OnLayoutChangeListener {

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Converts the edges to origin plus size, e.g. left 0, top 0, right 1920, bottom 1080 gives
      // bounds (0, 0, 1920, 1080).
      InputScaler.setViewBounds(left, top, right - left, bottom - top);
    }
  }

  public void attachLayoutListener(@NonNull View view) {
    // Passing true makes refreshConfig also start fetchBlacklist before the listener is
    // registered.
    FastHwDecodeConfig.this.getInstance().refreshConfig(true);
    view.addOnLayoutChangeListener(new FastHwDecodeConfig.LayoutChangeListener());
  }

  public void refreshConfig(boolean updateNow) {
    if (isSdkSupported()) return;
    // A lookup that returns null is retried on the next refresh; a non-null result is kept for the
    // life of the instance.
    if (gpuModel == null) {
      gpuModel = DeviceUtils.getGpuRenderer(NApiHelper.getAppContext());
    }
    if (cpuModel == null) {
      cpuModel = DeviceUtils.getCpuInfo(NApiHelper.getAppContext());
    }
    Logger.info("CGRtcConfig", gpuModel, cpuModel);
    if (blacklistConfig == null) {
      // A blacklist cached by an earlier download takes precedence over the built-in default JSON,
      // which lists a few GPU and CPU models.
      String valueFromCache = NApiHelper.getAppContext()
              .getSharedPreferences("VideoSinkAdapter", Context.MODE_PRIVATE)
              .getString("val", "{\"disableH264EglGpu\" : \"Mali-T720,Mali-T760,Mali-T860\",\"disableH265EglGpu\" : \"Mali-T760,Mali-T860\",\"disableH265Cpu\" : \"MT6753,MT6752\"}");
      // On malformed JSON, blacklistConfig stays null and the flags keep their current values
      // until a download supplies a parsable list.
      try {
        blacklistConfig = new Gson().fromJson(valueFromCache, BlacklistConfig.class);
      } catch (JsonParseException e) {
        Logger.error("CGRtcConfig", e);
      }
    }
    if (blacklistConfig != null){
      String channel = PermissionUtils.getChannel();
      String uid = ServiceLocator.getInstance().getAccount().userId;
      if (!TextUtils.isEmpty(uid)) {
        // Only the last character of the user id is compared, so disableUid entries work as
        // one-character buckets, e.g. id "12345" matches entry "5"; an empty or null id stays as
        // is and matches nothing.
        uid = uid.substring(uid.length() - 1);
      }
      // Precedence: the "green" channel turns everything on, including EGL-to-CPU; a blacklisted
      // channel or uid bucket keeps EGL for both codecs but disables EGL-to-CPU; otherwise the
      // device lists decide.
      if ("green".equals(channel)) {
        disableH265Cpu = false;
        enableEgl2Cpu = true;
        useEglH264 = true;
        useEglH265 = true;
      } else if (containsItem(blacklistConfig.getDisableChannel(), channel)
              || containsItem(blacklistConfig.getDisableUid(), uid)) {
        disableH265Cpu = false;
        enableEgl2Cpu = false;
        useEglH264 = true;
        useEglH265 = true;
      } else {
        // CPU lists control H.265 disabling and EGL-to-CPU, and GPU lists turn EGL off per codec.
        disableH265Cpu = containsItem(blacklistConfig.getDisableH265Cpu(), cpuModel);
        enableEgl2Cpu = containsItem(blacklistConfig.getEnableEgl2Cpu(), cpuModel);
        useEglH265 = !containsItem(blacklistConfig.getDisableH265EglGpu(), gpuModel);
        useEglH264 = !containsItem(blacklistConfig.getDisableH264EglGpu(), gpuModel);
      }
      // Pushed to DeviceUtils on every refresh that has a blacklist, so code that queries
      // DeviceUtils sees the same value.
      DeviceUtils.setDisableH265(disableH265Cpu);
      Logger.info("CGRtcConfig",
              "cpu:" + cpuModel + ",gpu:" + gpuModel + ",disableH265:" + disableH265Cpu + ",enableEgl2Cpu:" + enableEgl2Cpu
                      + ",useEglH264:" + useEglH264 + ",useEglH265:" + useEglH265 + ",uid:" + uid, channel);
    }
    if (updateNow) {
      // The download only replaces blacklistConfig later, so the flags just computed still reflect
      // the older list until refreshConfig runs again.
      fetchBlacklist();
    }
  }

  public void fetchBlacklist() {
    if (isSdkSupported()) return;
    // Anonymous GetRequest configured in an instance initializer; the error callback does nothing,
    // so a failed download leaves the cache and the current list untouched.
    new GetRequest<ApiResult>(
            ServiceLocator.getInstance().getConfig().buildUrl("/api/v2/customize-settings/gaming_rtc_android/blacklist")
    ) {
      {
        errorCallback = (code, message, json) -> ignoreResponse(code, message, json);
        responseParser = this::parseResponse;
      }

      private static void ignoreResponse(int code, String message, JSONObject json) {

      }

      // The body must be a JSON object whose "val" field holds the blacklist JSON as a string; a
      // missing or empty val, or a failure in either parse, returns without caching anything.
      private void parseResponse(String response) {
        String val;
        try {
          JSONObject obj = new JSONObject(response);
          val = obj.optString("val");
        } catch (JSONException e) {
          Logger.warn(e);
          return;
        }
        if (TextUtils.isEmpty(val)) {
          return;
        }
        BlacklistConfig config;
        try {
          config = new Gson().fromJson(val, BlacklistConfig.class);
        } catch (JsonParseException e) {
          Logger.error("CGRtcConfig", e);
          return;
        }
        // Only a string that parsed is cached, so the next refreshConfig with a null
        // blacklistConfig parses it from SharedPreferences.
        NApiHelper.getAppContext()
                .getSharedPreferences("VideoSinkAdapter", Context.MODE_PRIVATE)
                .edit()
                .putString("val", val)
                .apply();
        // The field is swapped on the UI thread, but the flags are not recomputed here, so the new
        // list takes effect on the next refreshConfig.
        HttpClientHolder.runOnUiThread(() -> applyConfig(config));
      }

      private void applyConfig(BlacklistConfig config) {
        FastHwDecodeConfig.this.blacklistConfig = config;
        Logger.debug("CGRtcConfig", "done fetch, apply next time");
      }
    }.start();
  }

  public void updateRenderMode() {
    // The mode follows the app config's directRender flag each time this is called.
    if (ServiceLocator.getInstance().getConfig().directRender) {
      renderMode = RenderMode.DIRECT_RENDER;
    } else {
      renderMode = RenderMode.DEFAULT_RENDER;
    }
  }

  /**
   * Gson model of the blacklist; each field is one comma-separated string of exact values, which
   * the getters split into arrays.
   */
  public static final class BlacklistConfig extends ApiResult {
    @SerializedName("disableChannel")
    public String channels;
    @SerializedName("disableUid")
    public String uids;
    @SerializedName("disableH264EglGpu")
    public String h264EglGpuModels;
    @SerializedName("disableH265EglGpu")
    public String h265EglGpuModels;
    @SerializedName("disableH265Cpu")
    public String h265CpuModels;
    @SerializedName("enableEgl2Cpu")
    public String egl2CpuModels;

    private String[] splitList(String val){
      // Null or empty gives an empty array, so containsItem finds nothing; entries are not
      // trimmed, so "a, b" yields "a" and " b".
      if (val == null || TextUtils.isEmpty(val)) return new String[0];
      return val.split(",");
    }

    public String[] getDisableChannel() {
      return splitList(channels);
    }
    public String[] getDisableUid() {
      return splitList(uids);
    }

    public String[] getDisableH264EglGpu() {
      return splitList(h264EglGpuModels);
    }

    public String[] getDisableH265EglGpu() {
      return splitList(h265EglGpuModels);
    }

    public String[] getDisableH265Cpu() {
      return splitList(h265CpuModels);
    }

    public String[] getEnableEgl2Cpu() {
      return splitList(egl2CpuModels);
    }
  }
}
