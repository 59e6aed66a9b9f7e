/*
 * Static logging entry points whose bodies all do nothing; getLogLevel returns -1 for any appId,
 * and setLogLevel stores nothing.
 */
package com.netease.cloudgame.tv.support;

public final class LogUtil {
    public static void flushLogs() {}

    public static void logDebug(String s) {}

    public static void logEvent(String str, Object obj, Object obj2) {}

    public static int getLogLevel(String appId) { return -1; }

    public static void setLogLevel(String appId, int logLevel) {}

    public static void logEventDetailed(String str, Object obj, Object obj2, Object obj3) {}
}
