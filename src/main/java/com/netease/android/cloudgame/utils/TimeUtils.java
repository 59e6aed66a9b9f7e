/*
 * Turns millisecond timestamps into compact day strings, using a fresh formatter on each call.
 */
package com.netease.android.cloudgame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings of timestamps, in the form the log files carry in their names (yyyyMMdd, the
 * device's time zone), so that they compare as the days do.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The day of the given time in milliseconds, e.g. "20240101". */
    public static String getTodayTime(long millis) {
        // Locale.US keeps the digits ASCII whatever the device language is; the zone is the
        // default one.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }
}
