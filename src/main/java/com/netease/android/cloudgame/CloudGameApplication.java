/*
 * Application startup. attachBaseContext hands this instance and its SdkConfig to the shared CGApp
 * proxy, initializes channel routing, and records whether this is the main process in initialized.
 * It also gives the HTTP layer its Gson and runs SdkInitializer. onCreate then registers business
 * modules with ServiceLocator and starts crash reporting in every process. Only the main process
 * tracks activity lifecycle, subscribes to lifecycle events, starts connection monitoring and may
 * install the image URL interceptor. A static weak reference tracks the current Activity, and the
 * lifecycle subscriber exits the app on background for restricted or orientation-locked devices.
 */
package com.netease.android.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.netease.android.cloudgame.account.AccountPlugin;
import com.netease.android.cloudgame.crash.CrashReporter;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.cloudgame.tv.support.AccountSdk;
import com.netease.cloudgame.tv.support.ActivityLifecycleTracker;
import com.netease.cloudgame.tv.support.AgreementPlugin;
import com.netease.cloudgame.tv.support.AppExitHelper;
import com.netease.cloudgame.tv.support.AppStateChange;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.CGApp;
import com.netease.cloudgame.tv.support.ChannelUtils;
import com.netease.cloudgame.tv.support.ConnectionStatus;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.GsonProvider;
import com.netease.cloudgame.tv.support.HttpConfig;
import com.netease.cloudgame.tv.support.ImageLoaderHolder;
import com.netease.cloudgame.tv.support.ImageRequestBuilder;
import com.netease.cloudgame.tv.support.MonitorInit;
import com.netease.cloudgame.tv.support.PayModule;
import com.netease.cloudgame.tv.support.PlayModule;
import com.netease.cloudgame.tv.support.PushModule;
import com.netease.cloudgame.tv.support.ReportModule;
import com.netease.cloudgame.tv.support.SdkConfig;
import com.netease.cloudgame.tv.support.SdkInitializer;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.TvPushManager;

import java.lang.ref.WeakReference;

/**
 * 应用程序入口
 * <p>
 * 负责初始化、模块注册和生命周期管理。
 */
public class CloudGameApplication extends MultiDexApplication {

    /**
     * Set in attachBaseContext and read in onCreate and onLowMemory; Android calls
     * attachBaseContext first, so the value is ready before either reader runs.
     */
    private boolean initialized = false;
    /**
     * Held weakly so a finished Activity can still be collected; anyone reading it must handle
     * both a null field and get() returning null.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * 初始化 SDK，传入 Application 上下文
     */
    private void initSdk() {
        AccountSdk.init(this);
    }

    /**
     * 将图片请求中的旧图片域名替换为新域名
     *
     * @param requestBuilder 图片请求构建器
     * @return 转换后的请求构建器
     */
    private static ImageRequestBuilder rewriteFingerprintUrl(ImageRequestBuilder requestBuilder) {
        // The model can be a String, a Uri or something else; only the first two are rewritten,
        // and any other type passes through unchanged.
        Object model = requestBuilder.getModel();
        if (model instanceof String) {
            String url = (String) model;
            if (url.startsWith("http://g.img.cdn.example") || url.startsWith("https://g.img.cdn.example")) {
                requestBuilder.load(url.replace("g.img.cdn.example", "img.cdn.example"));
            }
        } else if (model instanceof Uri) {
            Uri uri = (Uri) model;
            // The Uri host is compared exactly, so any other host, including a subdomain, is left
            // as it is.
            if ("g.img.cdn.example".equals(uri.getHost())) {
                requestBuilder.load(uri.buildUpon().authority("img.cdn.example").build());
            }
        }
        return requestBuilder;
    }

    /**
     * 清除当前 Activity 引用（仅当传入的 Activity 与当前引用相同时）
     *
     * @param activity 要清除的 Activity
     */
    public static void clearCurrentActivity(Activity activity) {
        // The identity comparison means a late clear from an Activity that was already replaced
        // does not wipe out the newer reference.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    /**
     * 设置当前 Activity 引用
     *
     * @param activity 当前 Activity
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private void initRouter() {
        ChannelUtils.init(this);
    }

    /**
     * 注册各业务模块到 {@link ServiceLocator}
     */
    private void registerModules() {
        ServiceLocator sl = ServiceLocator.INSTANCE;
        sl.register("push", PushModule.class);
        sl.register("play", PlayModule.class);
        sl.register("account", AccountPlugin.class);
        sl.register("pay", PayModule.class);
        sl.register("link", AgreementPlugin.class);
        sl.register("report", ReportModule.class);
    }

    /**
     * 注册图片请求拦截器，替换图片域名
     */
    private void registerUrlInterceptor() {
        // The interceptor is installed only on restricted devices; on all other devices image
        // requests keep their original hosts.
        if (!DeviceUtils.isRestrictedDevice()) {
            return;
        }
        ImageLoaderHolder.INSTANCE.setRequestInterceptor(requestBuilder -> {
            return rewriteFingerprintUrl(requestBuilder);
        });
    }

    /**
     * 完整初始化，仅在 initialized 为 true 时执行
     */
    private void initMainProcess() {
        // Lifecycle tracking and the event-bus registration come first so that on(AppStateChange)
        // can receive background events once the app is running.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.INSTANCE);
        EventBusFactory.LIFECYCLE.register(this);
        initSdk();
        ConnectionStatus.INSTANCE.start();

        if (FeatureFlags.isMonitorEnabled()) {
            MonitorInit.init();
        }
        registerUrlInterceptor();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        CGApp appProxy = CGApp.INSTANCE;
        appProxy.setApplication(this);
        appProxy.setAppInfo(new SdkConfig("1.4.2.6", 512, "com.netease.android.cloudgame.tv", "release", false, false, "platform",
                "61e3b93c", "", "tv.platform", "official"));

        initRouter();

        // Computed once per process; everything in onCreate and onLowMemory that is gated on
        // initialized depends on this result.
        initialized = AppExitHelper.isMainProcess();

        // Runs in every process, so the HTTP layer has its Gson before onCreate initializes any
        // module.
        HttpConfig.getInstance().setGson(GsonProvider.INSTANCE.getGson());

        SdkInitializer.init(this);
    }

    /**
     * 响应应用生命周期事件，应用进入后台时在特定设备上停止推送并退出
     */
    @Subscribe("app_activity_lifecycle")
    @SuppressWarnings("unused")
    public void on(AppStateChange event) {
        if (event.getType() == AppStateChange.AppStateType.APP_BACKGROUND) {
            if ((DeviceUtils.isRestrictedDevice() || DeviceUtils.isOrientationLocked())) {
                // Push is stopped before the exit call so that its service is shut down first.
                TvPushManager.getInstance().stopPushService();
                AppExitHelper.exit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerModules();
        // Crash reporting starts in every process and before the main-process branch, so it is
        // already active while initMainProcess runs.
        CrashReporter.INSTANCE.init(this, ApiVersionHelper.getUserId());
        if (initialized) {
            initMainProcess();
        }
        if (!initialized) {
            initRouter();
        }

        // WebView.setDataDirectorySuffix exists from API 28 and has to be called before a WebView
        // is created in the process; an empty suffix is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AppExitHelper.getDataDirectorySuffix();
            if (!TextUtils.isEmpty(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (initialized) {
            // Only the main process runs the main-process setup, so the Glide memory cache is
            // cleared only there.
            com.bumptech.glide.Glide.get(this).clearMemory();
        }
    }

}
