/*
 * Identifies the running process and ends it. processName resolves the name once and keeps it in a
 * static field. It tries Application.getProcessName on Android P and newer, then this pid's entry
 * among the running app processes, then the package name. isMainProcess and getDataDirectorySuffix
 * both build on that kept name, and exit kills the process by its own pid.
 */
package com.netease.cloudgame.tv.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * The current process (its name, whether it is the app's main one) and leaving the app.
 */
public final class AppExitHelper {
    private static String processName;

    /**
     * The name of this process: the package name for the main process, "package:suffix" for the
     * others. Read once and kept.
     */
    public static String processName() {
        if (processName != null) {
            return processName;
        }
        Context context = CGApp.INSTANCE.getApplicationContext();
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // There is no break, so the last entry with this pid wins; the name stays null
                    // if none matches.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Last resort, which makes isMainProcess answer true, because it compares against this
            // same package name.
            name = context.getPackageName();
        }
        processName = name;
        return name;
    }

    public static boolean isMainProcess() {
        return processName().equals(CGApp.INSTANCE.getApplicationContext().getPackageName());
    }

    /**
     * The WebView data directory suffix of this process: empty for the main process, which keeps
     * the default directory, else the part of the process name after ':'.
     */
    public static String getDataDirectorySuffix() {
        if (isMainProcess()) {
            return "";
        }
        String name = processName();
        // For "pkg:web" this gives "web". Without a ':', indexOf returns -1, so the whole name
        // comes back.
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * Ends this process.
     */
    public static void exit() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Leaves the app; its activities go with the process.
     */
    public static void exitApp() {
        exit();
    }
}
