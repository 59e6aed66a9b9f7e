/*
 * Sends app behavior events to the server as HTTP requests. Each report starts from cached base
 * fields: project, channel, platform, version and device. It adds device identifiers when
 * FeatureFlags allows, then the user id and time, device params for two actions, the caller's map
 * and finally the action. Both caches are static and built on first use, while each event gets a
 * fresh copy, so per-event values never reach the caches. The request's success and error
 * callbacks are empty.
 */
package com.netease.cloudgame.tv.support;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BehaviorReporter {
    private static HashMap<String, Object> baseParams;
    private static HashMap<String, Object> userParams;

    /**
     * Rebuilt whenever the cache is null or empty. The device entry joins four values with commas,
     * e.g. model "M", product "P", brand "B" and SDK level 30 give "M,P,B,30".
     */
    private static HashMap<String, Object> getBaseParams() {
        if (baseParams == null || baseParams.isEmpty()) {
            Application application = CGApp.INSTANCE.getApplication();
            HashMap<String, Object> params = new HashMap<>();
            params.put("project", "cg");
            params.put("channel", ChannelUtils.getChannel());
            params.put("platform", AppInfoUtils.getPlatform(application));
            params.put("ver", AppInfoUtils.getVersionName(application));
            params.put("device", DeviceInfo.getModel() + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.VERSION.SDK_INT);
            baseParams = params;
        }
        return baseParams;
    }

    /**
     * With the flag off this returns the base map itself and leaves userParams untouched; with it
     * on, a cached copy of the base map plus udid and android_id.
     */
    private static HashMap<String, Object> getUserParams() {
        // Device identifiers are only attached when allowed.
        if (!FeatureFlags.isEnabled()) {
            return getBaseParams();
        }
        if (userParams == null || userParams.isEmpty()) {
            Application application = CGApp.INSTANCE.getApplication();
            HashMap<String, Object> params = new HashMap<>(getBaseParams());
            params.put("udid", DeviceInfo.getUdid());
            params.put("android_id", DeviceInfo.getAndroidId(application));
            userParams = params;
        }
        return userParams;
    }

    private static HashMap<String, Object> getEventParams() {
        // Copied so user_id and logtime, which differ on each call, stay out of the cached maps.
        HashMap<String, Object> hashMap = new HashMap<>(getUserParams());
        hashMap.put("user_id", ServiceLocator.get(AccountService.class).getUid());
        hashMap.put("logtime", System.currentTimeMillis());
        return hashMap;
    }

    public static void reportEvent(String str) {
        reportEventWithParams(str, null);
    }

    public static void reportEventWithParams(final String str, Map<String, Object> map) {
        RequestCallback<BaseDataModel> callback = new RequestCallback<BaseDataModel>() {
            @Override
            public void onSuccess(@NonNull BaseDataModel baseDataModel) {
            }

            @Override
            public void onError(int code, String message, @Nullable JSONObject data) {
            }
        };
        HashMap<String, Object> eventParams = getEventParams();
        // Added before the caller's map, so caller values win on any shared key.
        if ("plogin".equals(str) || "opentvapp".equals(str)) {
            eventParams.putAll(DeviceInfo.getDeviceParams());
        }
        if (map != null && !map.isEmpty()) {
            eventParams.putAll(map);
        }
        // Set last, so a caller-supplied "action" key is always replaced by str.
        eventParams.put("action", str);
        Logger.debug("=======report operator:" + str);
        // Logged-in users go to the v2 path, others to v1; the instance initializer copies the
        // finished map into the request's params.
        new HttpRequest<BaseDataModel>(UrlBuilder.build(ServiceLocator.get(AccountService.class).isLoggedIn() ? "/api/v2/behaviors" : "/api/v1/behaviors")) {
            {
                params.putAll(eventParams);
            }
        }.setCallback(callback).send();
    }
}
