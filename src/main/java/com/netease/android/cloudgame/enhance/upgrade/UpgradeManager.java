/*
 * A singleton that issues one GET to the upgrade URL and compares the returned version with this
 * build's version code, which is read before the request. A newer version reaches the
 * UpgradeCallback, and every result, success or failure, is logged.
 */
package com.netease.android.cloudgame.enhance.upgrade;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.UpdateInfo;
import com.netease.cloudgame.tv.support.UrlBuilder;

import org.json.JSONObject;

/**
 * Asks the upgrade URL for the current version and reports it when it is newer than this build.
 */
public final class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    public static final UpgradeManager service = new UpgradeManager();

    public interface UpgradeCallback {
        void onUpgrade(UpdateInfo info);
    }

    private UpgradeManager() {
    }

    /**
     * The callback runs on the UI thread, only when the offered version code is above this
     * build's; an equal or older version, or a failed request, calls nothing.
     */
    public void checkUpgrade(Context context, UpgradeCallback callback) {
        // Read once up front, and the comparison is strict: an offered 120 against a current 119
        // calls back, while 119 against 119 does not.
        final long current = CGApp.INSTANCE.getAppInfo().getVersionCode();
        new GetRequest<UpdateInfo>(UrlBuilder.instance.getUpgradeUrl()) {
        }.setApiCallback(new RequestCallback<UpdateInfo>() {
            @Override
            public void onSuccess(@NonNull UpdateInfo info) {
                Logger.info(TAG, "offered version " + info.version + ", current " + current);
                if (info.version > current) {
                    callback.onUpgrade(info);
                }
            }

            @Override
            public void onError(int code, String message, @Nullable JSONObject data) {
                // A failure is logged with its code and message, and the callback is not invoked,
                // so callers cannot tell it apart from there being no update.
                Logger.warn(TAG, "check failed " + code + " " + message);
            }
        }).submit();
    }
}
