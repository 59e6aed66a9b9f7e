/*
 * Requests one Android runtime permission at a time and reports the outcome to a
 * PermissionCallback, which reads it back through isReady. requestPermission records the
 * permission and callback, then either reports at once, hands the request to PermissionActivity,
 * or first lets an interceptor offer retry or refuse. onActivityAttached rechecks the permission
 * against an activity and stores granted and permanently-denied through onPermissionResult. At
 * most four requests go through PermissionActivity per instance.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavino.gaming.core.PermissionActivity;

public final class PluginPermissionRequester implements LaunchGate {

    private PermissionCallback callback;
    private ResultListener interceptor;
    private final String tag = "PluginPermission";
    private String lastPermission;
    /**
     * Set by onPermissionResult or the already-granted branch. The PermissionUtils shortcut and a
     * refusal leave it unchanged, and isReady reports it.
     */
    private boolean granted;
    private boolean permanentlyDenied;
    /**
     * Counts requests sent to PermissionActivity, directly or through the interceptor's retry.
     * Only setRequestCount lowers it.
     */
    private int requestCount;

    /**
     * The interceptor serves one request: both the retry and the refuse listener clear it, so the
     * next request goes straight to PermissionActivity.
     */
    public LaunchGate withInterceptor(ResultListener resultListener) {
        this.interceptor = resultListener;
        return this;
    }

    @Override
    public boolean isReady() {
        return granted;
    }

    @Override
    public void onActivityAttached(Activity activity) {

        // Needs requestPermission to have recorded a permission first. Without one, debug builds
        // throw and other builds report not granted and not permanently denied.
        String tPermission = this.lastPermission;
        if (tPermission == null) {
            if (AppConfig.getInstance().debug) {
                throw new IllegalArgumentException("fail to find last request permission");
            } else {
                this.onPermissionResult(false, false);
                return;
            }
        }

        boolean inApp = ContextCompat.checkSelfPermission(activity, tPermission) == PackageManager.PERMISSION_GRANTED;
        boolean noInApp = false;
        if (!inApp) {
            // Not granted and no rationale to show is taken as permanently denied. The rationale
            // is asked only when the permission is missing.
            noInApp = !ActivityCompat.shouldShowRequestPermissionRationale(activity, this.lastPermission);
        }

        this.onPermissionResult(inApp, noInApp);
    }

    /**
     * Both flags are stored before the callback runs, so the callback sees the new state through
     * isReady.
     */
    public void onPermissionResult(boolean granted, boolean permanentlyDenied) {
        this.granted = granted;
        this.permanentlyDenied = permanentlyDenied;
        if (this.callback != null) {
            PermissionCallback tCallback = this.callback;
            tCallback.onResult(this);
        }

        Logger.infoAll(tag, "done", lastPermission, granted, permanentlyDenied);
    }

    public int requestPermission(String permission, PermissionCallback callback, Activity activity) {
        Logger.infoAll(tag, "request", permission, activity, requestCount, this);
        // With no activity nothing is recorded and the callback is not called.
        if (activity == null) {
            return this.requestCount;
        }

        // give up after too many attempts
        if (requestCount > 3) {
            Logger.info("Requester", "already tried our best.skipping this request");
            return this.requestCount;
        }

        lastPermission = permission;
        this.callback = callback;
        // When PermissionUtils already allows the permission, the callback fires at once, granted
        // stays as it was and nothing is counted.
        if (PermissionUtils.isPermissionAllowed(permission)) {
            if (this.callback != null) {
                PermissionCallback tCallback = this.callback;
                tCallback.onResult(this);
            }

            return this.requestCount;
        } else if (!this.isPermissionGranted(permission)) {
            // permission is not granted yet

            if (null != this.interceptor) {
                final PluginPermissionRequester self = this;
                DetectCallback detectCallback = new DetectCallback();
                detectCallback.setRetryListener(new DetectCallback.Retry() {
                    @Override
                    public final PluginPermissionRequester onRetry(Object sentinelUITask) {
                        // Clears the interceptor before asking again, so the retried request does
                        // not reach it a second time.
                        PluginPermissionRequester.setInterceptor(self, null);
                        self.requestCount = self.requestCount + 1;
                        doRequest(self, permission, activity);
                        return self;
                    }
                }).setRefuseListener(new DetectCallback.Refuse() {
                    @Override
                    public final void onRefuse(Object sentinelUITask) {
                        // A refusal reports the current, unchanged state to the callback, so
                        // isReady stays false unless an earlier result set it.
                        PluginPermissionRequester.setInterceptor(self, null);
                        PermissionCallback tCallback = PluginPermissionRequester.getCallback(self);
                        if (tCallback != null) {
                            tCallback.onResult(self);
                        }
                        Logger.infoAll(PluginPermissionRequester.getTag(self), "user refuse", PluginPermissionRequester.getLastPermission(self));
                    }
                });
                ResultListener tInterceptor = this.interceptor;
                if (tInterceptor != null) {
                    tInterceptor.intercept(detectCallback);
                }
            } else {
                // do some request permission job.
                ++this.requestCount;
                realRequestPermission(permission, activity);
            }

            return this.requestCount;
        } else {
            // Already held: recorded as granted and reported without contacting PermissionActivity
            // or raising the count.
            this.granted = true;
            this.permanentlyDenied = false;
            PermissionCallback tCallback = this.callback;
            if (tCallback != null) {
                tCallback.onResult(this);
            }

            Logger.infoAll(tag, "done", lastPermission, granted, permanentlyDenied);

            return this.requestCount;
        }
    }

    private final void realRequestPermission(String permission, Activity activity) {
        // hand the request over to the permission activity
        PermissionActivity.requestPermission(permission, this);
        Logger.infoAll(tag, "realRequestPermission", "new");
    }

    private final boolean isPermissionGranted(String permission) {
        boolean flag;
        // An empty name counts as granted, and so does any SDK below 23, where permissions are
        // granted at install time.
        if (TextUtils.isEmpty(permission)) {
            flag = true;
        } else if (Build.VERSION.SDK_INT < 23) {
            flag = true;
        } else {
            flag = ContextCompat.checkSelfPermission(NApiHelper.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return flag;
    }

    /**
     * These static accessors are how the retry and refuse listeners reach the requester's private
     * fields.
     */
    public static final void doRequest(PluginPermissionRequester requester, String permission, Activity activity) {
        requester.realRequestPermission(permission, activity);
    }

    public static final void setRequestCount(PluginPermissionRequester requester, int count) {
        requester.requestCount = count;
    }

    public static final void setInterceptor(PluginPermissionRequester requester, ResultListener resultListener) {
        requester.interceptor = resultListener;
    }

    public static final PermissionCallback getCallback(PluginPermissionRequester requester) {
        return requester.callback;
    }

    public static final String getTag(PluginPermissionRequester requester) {
        return requester.tag;
    }

    public static final String getLastPermission(PluginPermissionRequester requester) {
        return requester.lastPermission;
    }

    public static final int getRequestCount(PluginPermissionRequester requester) {
        return requester.requestCount;
    }
}
