/*
 * Holds app-wide static services. Loading the class loads the native library. The class keeps the
 * Application passed to setApplication or checkUpgrade and hands out shared module instances.
 * getAppContext and the upgrade screen depend on setApplication having stored a non-null
 * Application first. checkUpgrade passes that context to the checker, whose callback opens the
 * upgrade screen with the same context.
 */
package com.netease.android.cloudgame.enhance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.netease.android.cloudgame.enhance.cache.CacheModule;
import com.netease.android.cloudgame.enhance.module.BaseModule;
import com.netease.android.cloudgame.enhance.module.DefaultBaseModule;
import com.netease.android.cloudgame.enhance.push.PushManager;
import com.netease.android.cloudgame.enhance.upgrade.UpgradeActivity;
import com.netease.android.cloudgame.enhance.upgrade.UpgradeChecker;
import com.netease.android.cloudgame.enhance.upgrade.UpgradeInfo;
import com.netease.android.cloudgame.enhance.utils.DeviceHelper;

public class Enhance {

    static {
        // Runs once when the class initialises, so the native methods below are linked before any
        // of them can be called.
        System.loadLibrary("enhance-lib");
    }

    private static Application appContext = null;

    private static final BaseModule baseModule = new DefaultBaseModule();
    private static final CacheModule cacheModule = new CacheModule();
    private static final DeviceHelper deviceHelper = new DeviceHelper();
    private static PushManager pushManager = null;

    public static Context getAppContext() {
        if(appContext == null) {
            // Thrown whenever no non-null Application has been stored yet through setApplication
            // or checkUpgrade.
            throw new RuntimeException("");
        }
        return appContext;
    }

    public static void checkUpgrade(Activity activity) {
        // The activity's Application is stored before the check starts, so both the checker and
        // the showUpgradeActivity callback see a set appContext.
        setApplication(activity.getApplication());
        UpgradeChecker.instance.check(appContext, Enhance::showUpgradeActivity);
    }

    public static void setApplication(Application application) {
        // A null argument is ignored, so an Application stored earlier stays in place.
        if (application != null) appContext= application;
    }

    private static void showUpgradeActivity(UpgradeInfo update) {
        UpgradeActivity.start(appContext, update);
    }

    public static BaseModule getBaseModule() {
        return baseModule;
    }

    // Created lazily on first access.
    public static PushManager getPushManager() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    public static CacheModule getCacheModule() {
        return cacheModule;
    }


    public static native void init(String args);

    public static native String decode(String content);

    public static native String encode(String content);

    public static native String hash(Object account, String productSuffix);

    public static String getDeviceId() {
        // Unlike getAppContext, this passes appContext with no check, so the helper receives null
        // if no Application was stored.
        return deviceHelper.getDeviceId(appContext);
    }

}
