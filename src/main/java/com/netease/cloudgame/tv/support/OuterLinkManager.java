/*
 * Holds one pending external-link Uri and, once enabled, handles it on the main thread:
 * setPendingUri stores it, dispatchPendingUri posts it to a Handler, and handleUri acts on its
 * path. Only the path "pay" does anything, opening the VIP page when the feature switch allows it.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.android.cloudgame.outer.OuterLinkActivity;
import com.netease.android.cloudgame.tv.fragment.VipFragment;

public class OuterLinkManager {

    private Uri pendingUri = null;
    private boolean enabled = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages use what 0 and carry the Uri in obj; a null obj is ignored.
            Uri uri = (Uri) msg.obj;
            if (uri == null) {
                return;
            }
            handleUri(uri);
        }
    };

    private void handleUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        // Example: a path of "/pay" loses its leading slash to give "pay"; "/a/pay" becomes
        // "a/pay", which matches no case.
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            path = path.substring(1);
        }
        // Scheme and host only need to be non-empty; their values are logged but not compared
        // against expected ones.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            Logger.warn("OuterLinkManager", "uri is invalid uri=" + uri);
            return;
        }
        Logger.info("OuterLinkManager", "call uri=" + uri + ",scheme=" + scheme + ",host=" + host + ",path=" + path);

        Activity activity = ActivityLifecycleTracker.instance.getTopActivity();
        if (activity == null) {
            Logger.warn("OuterLinkManager", "top activity is null");
            return;
        }

        switch (path) {
            case "pay":
                if (FeatureSwitch.instance.isEnabled(activity)) {
                    ApiVersionHelper.runWithActivity(activity, () -> {
                        openVipPage(activity);
                    }, false);
                }
                break;
            default:
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, creating the single instance
     * lazily and once.
     */
    private static class SingletonHolder {
        static OuterLinkManager instance = new OuterLinkManager();
    }

    public static OuterLinkManager getInstance() {
        return OuterLinkManager.SingletonHolder.instance;
    }

    private OuterLinkManager() {
    }

    private static void openVipPage(Activity activity) {
        VipFragment.show(activity);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPendingUri(Uri uri) {
        pendingUri = uri;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void dispatchPendingUri( ) {
        if (!enabled) {
            return;
        }
        if (pendingUri == null) {
            return;
        }

        // Drops any earlier dispatch still queued so only the newest Uri is handled; when the top
        // activity is OuterLinkActivity handling waits 500 ms.
        handler.removeMessages(0);
        if (ActivityLifecycleTracker.instance.getTopActivity() instanceof OuterLinkActivity) {
            handler.sendMessageDelayed(Message.obtain(null, 0, pendingUri), 500);
        } else {
            handler.sendMessage(Message.obtain(null, 0, pendingUri));
        }
        // Clearing after posting dispatches each pending Uri at most once; later calls do nothing
        // until setPendingUri stores another.
        pendingUri = null;
    }
}
