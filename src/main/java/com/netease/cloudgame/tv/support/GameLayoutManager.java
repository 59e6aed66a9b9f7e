/*
 * Fills one shared RTC settings object at startup and turns RTC codec messages into analytics
 * events. init chooses which object Core.getLogger() returns, based on whether RTC is enabled. It
 * then writes codec, debug, stats and override settings into that object and runs configBitrate
 * and configDump, which write into the same object. apply attaches the render view to the same
 * branch's layout listener. handleMessage maps Message.what to an RtcMessages.Code, reports some
 * codes by number and posts an RtcMessageEvent on the global bus.
 */
package com.netease.cloudgame.tv.support;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.quavino.gaming.hex.DeviceUtils;
import com.netease.android.cloudgame.event.EventBusFactory;

/**
 * Organize main configuration in one place
 */
public class GameLayoutManager {

    /**
     * Bitrate configuration
     */
    private static void configBitrate() {
        // Expected as three comma-separated integers in bps, min,current,max, e.g.
        // "1500000,3000000,8000000"; entries after the third are ignored.
        String json = ConfigStore.getString("gaming_rtc_android", "bitrate_array", "");
        Logger.info("RtcConfig", "bitrateConfig: " + json);
        if (TextUtils.isEmpty(json)) {
            Core.getLogger().minBitrate = 1500000;
            Core.getLogger().currentBitrate = 3000000;
            Core.getLogger().maxBitrate = 8000000;
            Logger.info("RtcConfig", "configBitrate by default");
        } else {
            try {
                String[] arr = json.split(",");
                // All three are parsed before any field is written, so a non-number or a list
                // shorter than three throws, gets logged, and leaves all three fields as they
                // were.
                int min = Integer.parseInt(arr[0]);
                int current = Integer.parseInt(arr[1]);
                int max = Integer.parseInt(arr[2]);
                Logger.info("RtcConfig", "configBitrate min:" + min + "bps" + ", current:" + current + "bps" + ", max:" + max);
                Core.getLogger().minBitrate = min;
                Core.getLogger().currentBitrate = current;
                Core.getLogger().maxBitrate = max;
            } catch (Exception e) {
                Logger.errorWithStack("RtcConfig", e);
            }
        }
    }

    /**
     * Dump configuration
     */
    private static void configDump() {
        // Outside debug, dumpEnabled and dumpDir are left untouched.
        if (!AppConfig.getInstance().debug) return;
        boolean enableDump = RtcPrefs.INSTANCE.getBoolean("_enable_dump", false);
        Core.getLogger().dumpEnabled = enableDump;
        if (enableDump) {
            // getExternalFilesDir returns null when external storage is unavailable; dumpDir then
            // keeps its previous value and the failure is logged.
            File f = NApiHelper.getAppContext().getExternalFilesDir("webrtcncg_dump");
            if (f != null) {
                Core.getLogger().dumpDir = f.getAbsolutePath();
            }
            if (f == null) {
                Logger.errorAll("fail to create dumping dir: webrtcncg_dump");
            }
        } else {
            Core.getLogger().dumpDir = "";
        }
    }

    /**
     * Main configuration API
     */
    public static void init() {
        // This must run first. Every later Core.getLogger() write goes to the object chosen here,
        // and the choice must match the one in apply.
        Core.setLogger(AppConfig.getInstance().getConfig().isRtcEnabled() ? SwDecodeConfig.getInstance().getConfig() : FastHwDecodeConfig.getInstance().enableRendering());
        Core.getLogger().initialized = true;
        Core.getLogger().debugEnabled = AppConfig.getInstance().debug;
        Core.getLogger().codecType = RtcDefaults.INSTANCE.getCodecType();
        Core.getLogger().audioCodec = RtcDefaults.INSTANCE.getAudioCodec();
        // Exact, case-sensitive match on Build.MODEL.
        Core.getLogger().isM3Note = "m3 note".equals(Build.MODEL);
        Core.getStatsReporter().enabled = true;
        Core.getStatsReporter().fieldTrials = "WebRTC-ZeroPlayoutDelay/min_pacing:10ms,max_decode_queue_size:1/";

        Core.getLogger().videoJitterEnabled = false;
        // Without an enabled override, the override field keeps whatever it held before.
        if (RtcOverrides.getInstance().isEnabled()) {
            Core.getLogger().override = RtcOverrides.getInstance().getValue();
        }

        configBitrate();
        configDump();
        Logger.infoAll("configRtcApi:" + Core.getLogger().debugEnabled + Core.getLogger().renderMode);
    }

    /**
     * Binds the render view
     */
    public static void apply(View renderView) {
        // Must branch on the same flag as init so the view attaches to the object Core.getLogger()
        // was set to.
        if (AppConfig.getInstance().getConfig().isRtcEnabled()) {
            SwDecodeConfig.getInstance().attachLayoutListener(renderView);
        } else {
            FastHwDecodeConfig.getInstance().attachLayoutListener(renderView);
        }
    }

    @UiThread
    public static void handleMessage(@NonNull Message message) {
        int id = message.what;
        Logger.infoAll("RtcConfig", "onHandleRtcMessage", message, id);
        // A what outside the enum's ordinals, e.g. -1, is dropped with no report and no bus event.
        if (id < 0 || id >= RtcMessages.Code.values().length) {
            return;
        }
        RtcMessages.Code code = RtcMessages.Code.values()[id];
        Map<String, Object> params = null;
        // A Map is used as the params as-is; a String is taken as the codec name and paired with
        // CPU info; any other obj leaves params null.
        if (message.obj instanceof Map) {
            params = (Map<String, Object>) message.obj;
        } else if (message.obj instanceof String) {
            String codecName = (String) message.obj;
            params = new HashMap<>();
            params.put("codec_name", codecName);
            params.put("cpu", DeviceUtils.getCpuInfo(NApiHelper.getAppContext()));
        }
        // Six codes report a numbered event with the params; TOAST_CREATE_SOFTWARE_CODEC only
        // logs, and any other code does nothing here.
        switch (code) {
            case CHECK_CREATE_MEDIA_CODEC_TIMEOUT:
                Logger.info("RtcConfig", "2501");
                NApiHelper.getExecutor().reportEvent(2501, params);
                break;
            case HW_DECODE_FAIL_TOO_MUCH:
                NApiHelper.getExecutor().reportEvent(2503, params);
                break;
            case HW_OUTPUT_FAIL_TOO_MUCH_FROM_BEGIN:
                NApiHelper.getExecutor().reportEvent(2504, params);
                break;
            case HW_OUTPUT_FAIL_TOO_MUCH_IN_MIDDLE:
                NApiHelper.getExecutor().reportEvent(2505, params);
                break;
            case CHECK_CREATE_MEDIA_CODEC_SOFTWARE_TIMEOUT:
                NApiHelper.getExecutor().reportEvent(2502, params);
                break;
            case TOAST_CREATE_SOFTWARE_CODEC:
                Logger.info("RtcConfig", "CREATE_SOFTWARE_CODEC");
                break;
            case CREATE_MEDIA_CODEC_FAILED:
                NApiHelper.getExecutor().reportEvent(2506, params);
                break;
            default:
                break;
        }
        // Posted for every in-range code, including those not reported above.
        EventBusFactory.GLOBAL.post(new RtcMessageEvent(id));
    }

}
