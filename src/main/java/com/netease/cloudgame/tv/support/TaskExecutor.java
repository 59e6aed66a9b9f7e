/*
 * Lazily created singleton that holds a ServiceClient for resolve, a main-looper Handler for
 * runOnMain and a NetworkConfig that callers may replace. runOnBackground hands work to the
 * ThreadPoolManager and falls back to the AsyncTask pool when that throws.
 */
package com.netease.cloudgame.tv.support;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * ioc容器、线程执行器
 */

public final class TaskExecutor {

    private static TaskExecutor instance;

    private final ServiceClient container;
    private final Handler mainHandler;
    @NonNull
    private NetworkConfig config;

    private TaskExecutor() {
        this.container = new ServiceClient();
        this.mainHandler = new Handler(Looper.getMainLooper());
        config = new NetworkConfig();
    }

    public static <T> T resolve(Class<T> tag) {
        return TaskExecutor.getInstance().container.createService(tag);
    }

    @NonNull
    public static NetworkConfig getConfig() {
        return getInstance().config;
    }

    /**
     * The first callers may race; the class lock lets only one of them create the instance.
     */
    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance != null) {
                return instance;
            }
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static void setConfig(@NonNull NetworkConfig config) {
        getInstance().config = config;
    }

    public static void runOnBackground(Runnable runnable) {
        try {
            ThreadPoolManager.INSTANCE.execute2(runnable, null);
        } catch (Throwable throwable) {
            // Any Throwable from the pool manager, not only rejection, sends the runnable to the
            // shared AsyncTask pool instead.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    public static void runOnMain(Runnable runnable) {
        // Posted runnables run later on the main thread, even when called from it.
        getInstance().mainHandler.post(runnable);
    }
}
