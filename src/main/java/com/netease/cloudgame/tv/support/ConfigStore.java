/*
 * Keeps server-driven customization settings in a private SharedPreferences file and reads them
 * back as typed values. Values are stored under group + "_" + key, a scheme shared by the getters,
 * syncKey and the grouped part of syncFromJson. syncAllGroups requests all groups named in
 * groupKeys in one call, and its success callback passes the JSON to syncFromJson, which rewrites
 * each listed key. syncKey fetches a single value through fetchSetting and stores it;
 * syncAllGroups uses it for groups keyed by device model or CPU.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.quavino.gaming.hex.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigStore {

    /**
     * Singleton used for getPrefs and syncFromJson; its constructor touches no static state, so
     * the static blocks below can still be pending when it is built.
     */
    public static final ConfigStore instance = new ConfigStore();

    // Keys to sync for each settings group.
    private static final HashMap<String, List<String>> groupKeys;

    static {
        // The platform check below reads AppConfig's config when the class loads, so AppConfig
        // must be set up before ConfigStore is first used.
        HashMap<String, List<String>> map = new HashMap<>();
        // Base groups registered on every platform, each mapping a group name to the keys synced
        // from it.
        map.put("lite_video_download", CollectionsKt.listOf("max_bandwidth_percent"));
        map.put("generic_config", CollectionsKt.listOf("benchmark_config"));
        map.put("mini_start_game", CollectionsKt.listOf("ticket_resolution_enable"));
        map.put("gaming_rtc_android", CollectionsKt.listOf("bitrate_array"));
        // Hardware-decoding keys shared by the TV and PaaS groups, so both store the same key set
        // under different group prefixes.
        List<String> configKeys =
                CollectionsKt.listOf("allow_fallback_to_software", "check_create_media_codec_failed_time_out",
                        "hw_decode_fallback_threshold", "decode_degrade_enable",
                        "decode_degrade_fail_count_threshold", "decode_degrade_fail_consume_time_threshold",
                        "decode_degrade_code_2504_threshold");
        AppConfig api = AppConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(api, "AppConfig.getInstance()");
        ClientConfig config = api.getConfig();
        Intrinsics.checkNotNullExpressionValue(config, "AppConfig.getInstance().config");
        // TV builds add the three groups ending in _tv, non-TV PaaS merchants add paas_hw_config,
        // and any other build syncs only the four base groups.
        if (config.isTvPlatform()) {
            map.put("rtc_config_tv", CollectionsKt.listOf("codec", "yuv420flex", "direct_render", "side_render_video"));
            map.put("input_device_tv", CollectionsKt.listOf("ignore", "not_gamepad"));
            map.put("paas_hw_config_tv", configKeys);
        } else if (ServiceEndpoints.isPaasMerchant()) {
            map.put("paas_hw_config", configKeys);
        }
        groupKeys = map;
    }

    private static final SharedPreferences prefs;
    static {
        // Static blocks run in declaration order, so this runs after groupKeys is filled; it needs
        // NApiHelper's app context when the class loads.
        prefs = NApiHelper.getAppContext().getSharedPreferences("cg_customize_settings_config",
                Context.MODE_PRIVATE);
    }

    public static final int getInt(String group, String key, int def) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        // Falls back to def both when the key is absent and when the stored text is not an
        // integer.
        final Integer intObj = getIntOrNull(group, key);
        return intObj != null ? intObj : def;
    }

    public static final Integer getIntOrNull(String group, String key) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        String spValue = getStringOrNull(group, key);
        // Empty text counts as absent; syncFromJson stores "" for keys missing from a group that
        // is present, so those read as null here.
        if (TextUtils.isEmpty(spValue)) {
            return null;
        }
        try {
            // For example, "42" yields 42, while "4.2" or "abc" fails to parse and yields null.
            return Integer.parseInt(spValue);
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    public static final Long getLongOrNull(String group, String key) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        String spValue = getStringOrNull(group, key);
        if (TextUtils.isEmpty(spValue)) {
            return null;
        }
        try {
            // Values beyond int range, such as "3000000000", parse here but give null from
            // getIntOrNull.
            return Long.parseLong(spValue);
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    public static final long getLong(String group, String key, long def) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        final Long val = getLongOrNull(group, key);
        return val != null ? val : def;
    }

    public static final Boolean getBooleanOrNull(String group, String key) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        String spValue = getStringOrNull(group, key);
        // Boolean.parseBoolean accepts "true" in any letter case; "1", "yes" or any other
        // non-empty text reads as false, not null.
        return TextUtils.isEmpty(spValue) ? null
                : Boolean.parseBoolean(spValue);
    }

    public static final boolean getBoolean(String group, String key, boolean def) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        Boolean val = getBooleanOrNull(group, key);
        return val != null ? val : def;
    }

    public static final String getString(String group, String key, String def) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(def, "default");
        // For example, group "generic_config" with key "benchmark_config" reads the preference
        // "generic_config_benchmark_config"; def must be non-null.
        String value = prefs.getString(group + "_" + key, def);
        return value != null ? value : def;
    }

    public static final String getStringOrNull(String group, String key) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        // A null default keeps a missing key distinct from a stored empty string.
        String value = prefs.getString(group + "_" + key, null);
        return value != null ? value : null;
    }

    private ConfigStore() {
    }

    /**
     * Returns the group names in HashMap iteration order, which is unspecified; the list is sent
     * as the groups parameter of the bulk request.
     */
    private final List<String> getGroupNames() {
        ArrayList<String> techNameList = new ArrayList<>(groupKeys.size());
        for (Map.Entry<String, List<String>> item : groupKeys.entrySet()) {
            techNameList.add(item.getKey());
        }
        return techNameList;
    }

    public static void syncKey(String group, String key, ApiCallback apiCallback, int i,
                               Object obj) {
        // Bit 4 of the mask drops the callback so callers can omit it; obj is ignored.
        if ((i & 4) != 0) {
            apiCallback = null;
        }
        syncKey(group, key, apiCallback);
    }

    public static final void syncKey(final String group, final String key,
                                     final ApiCallback<String> callback) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        // Stores the value only on success; mask 8 passes a null error callback, so failures get
        // only fetchSetting's log line.
        fetchSetting(group, key, new ApiCallback<String>() {
            @Override
            public final void onSuccess(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Written with apply(), so getters in this process see the value at once while the
                // disk write happens in the background.
                ConfigStore.instance.getPrefs().edit().putString(group + "_" + key, it).apply();
                ApiCallback<String> it2 = callback;
                if (it2 != null) {
                    it2.onSuccess(it);
                }
            }
        }, null, 8, null);
    }

    public static void fetchSetting(String group, String key, ApiCallback apiCallback,
                                    ErrorCallback errorCallback, int i, Object obj) {
        // Bits 4 and 8 of the mask clear the success callback and the error callback respectively.
        if ((i & 4) != 0) {
            apiCallback = null;
        }
        if ((i & 8) != 0) {
            errorCallback = null;
        }
        fetchSetting(group, key, apiCallback, errorCallback);
    }

    public static final void fetchSetting(final String group, final String key,
                                          final ApiCallback<String> callback, final ErrorCallback errorCallback) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(key, "key");
        AppConfig api = AppConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(api, "AppConfig.getInstance()");
        // Group and key fill the two %s slots, for example apk_decoder_model_override and the
        // device model.
        String path = api.getConfig().formatApiPath("/api/v2/customize-settings/%s/%s",
                                                    group, key);
        GetRequest<Map<String, ? extends String>> httpReq =
                new GetRequest<Map<String, ? extends String>>(path) {

                };
        httpReq.setResponseCallback(new ApiCallback<Map<String, ? extends String>>() {
            @Override
            public final void onSuccess(Map<String, ? extends String> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // With a null callback, the value is fetched and then discarded.
                ApiCallback<String> it2 = callback;
                if (it2 != null) {
                    String val = it.get("val");
                    // A missing "val" entry is reported as an empty string, which the typed
                    // getters then treat as absent.
                    it2.onSuccess(val != null ? val : "");
                }
            }
        }).setErrorCallback(new ErrorCallback() {
            @Override
            public final void onError(int code, String msg, JSONObject response) {
                ErrorCallback errorCallback2 = errorCallback;
                if (errorCallback2 != null) {
                    errorCallback2.onError(code, msg, response);
                }
                // The failure is logged whether or not an error callback was given, after that
                // callback runs.
                Logger.error("CustomizeSettingsSp",
                        "query fail, group " + group + ", key " + key + ", code " + code + ", errMsg " + msg);
            }
        }).submit();
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    @WorkerThread
    public final void syncFromJson(String jsonString) {
        Intrinsics.checkNotNullParameter(jsonString, "jsonString");
        try {
            JSONObject obj = new JSONObject(jsonString);
            // obj: {"xxx_group": {"key1": "val1", "key2": "val2"}}
            SharedPreferences.Editor edit = prefs.edit();
            // Every listed key of every group is written on each sync, so a sync overwrites the
            // earlier values for all of them.
            for (Map.Entry<String, List<String>> entry : groupKeys.entrySet()) {
                JSONObject groupObj = obj.optJSONObject(entry.getKey());

                // 该组下的 key-value
                for (String key : entry.getValue()) {
                    // A missing group gives null, and putString with null removes the preference.
                    // A group that is present but lacks the key gives "" from optString.
                    String value = groupObj != null ? groupObj.optString(key) : null;
                    String spKey = entry.getKey() + "_" + key;
                    Logger.info("CustomizeSettingsSp",
                            "syncAllGroups, spKey = " + spKey + ", spValue = " + value);
                    edit.putString(spKey, value);
                }

                // 单个key-value
                if (entry.getValue().isEmpty()) {
                    Iterator<String> keyIter = obj.keys();
                    Intrinsics.checkNotNullExpressionValue(keyIter, "json.keys()");
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        Intrinsics.checkNotNullExpressionValue(key, "key");
                        String value = JsonUtils.optString(obj, key, null);
                        Logger.info("CustomizeSettingsSp",
                                "syncGroupKeys, key = " + key + ", value = " + value);
                        edit.putString(key, value).apply();
                    }
                }
            }
            // Commits the grouped writes with one apply; if the JSON fails to parse, the exception
            // skips this call and nothing is written.
            edit.apply();
        } catch (Exception e) {
            Logger.error("CustomizeSettingsSp", "syncAllGroups parse error, " + e);
        }
    }

    public static final void syncAllGroups() {
        AppConfig api = AppConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(api, "AppConfig.getInstance()");
        final String path = api.getConfig()
                .formatApiPath("/api/v2/group-customize-settings");
        HttpRequest<String> initializer = new HttpRequest<String>(path) {

        };
        // The success callback passes the response to syncFromJson; failures are only logged.
        initializer.addParam("groups", instance.getGroupNames())
                .setResponseParser(SyncAllGroupsSuccessCallback.instance)
                .setErrorCallback(SyncAllGroupsErrorCallback.instance).submit();
        String buildModel = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(buildModel, "Build.MODEL");
        // These per-device lookups are submitted right after the bulk request without waiting for
        // it. The stored key becomes apk_decoder_model_override_ followed by the model.
        ConfigStore.syncKey("apk_decoder_model_override", buildModel, null, 4, null);
        String getCpuFromApp =
                DeviceUtils.getCpuInfo(NApiHelper.getAppContext());
        Intrinsics.checkNotNullExpressionValue(getCpuFromApp, "DevicesUtils.getCpu(Enhance.getApp())");
        ConfigStore.syncKey("apk_decoder_cpu_override", getCpuFromApp, null, 4, null);
        Intrinsics.checkNotNullExpressionValue(buildModel, "Build.MODEL");
        ConfigStore.syncKey("apk_camera_size_model", buildModel, null, 4, null);
    }

    /**
     * Shorthand that returns "" when the key is missing.
     */
    public static final String getString(String group, String key) {
        return getString(group, key, "");
    }
}
