/*
 * Gives the play runtime static access to the application context, the main-thread handler, a
 * lazily started reporter and a debug-build check. Everything except the reporter is read from
 * CGApp on each call, so init must have run, or CGApp must already hold an application, before any
 * getter is used.
 */
package com.netease.cloudgame.tv.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Static access to the application context, the main-thread handler and the debug switch for the
 * play runtime, over CGApp.
 */
public final class NApiHelper {

    /**
     * Built and started only inside the synchronized getExecutor, so it is created once.
     */
    private static Reporter executor;

    private NApiHelper() {
    }

    /** The behaviour and error reporter, made and started on first use. */
    public static synchronized Reporter getExecutor() {
        // The synchronized first-use check means two threads asking at once still get one
        // reporter, started exactly once.
        if (executor == null) {
            executor = new ReporterImpl();
            executor.start();
        }
        return executor;
    }

    /** Hands the application to CGApp when a component starts before it has one. */
    public static void init(Application application) {
        try {
            // Reading the context only probes whether CGApp has an application; a RuntimeException
            // means it does not, and only then is the given one set.
            CGApp.INSTANCE.getApplicationContext();
        } catch (RuntimeException notSet) {
            CGApp.INSTANCE.setApplication(application);
        }
    }

    public static Context getAppContext() {
        return CGApp.INSTANCE.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Handler getMainHandler() {
        return CGApp.INSTANCE.mainHandler();
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later, after messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /** Runs only in a debuggable build. */
    public static void runIfDebug(Runnable runnable) {
        // Reads the debuggable flag from the installed app's manifest info, so the check follows
        // the build type, not a runtime switch.
        if ((getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            runnable.run();
        }
    }
}
