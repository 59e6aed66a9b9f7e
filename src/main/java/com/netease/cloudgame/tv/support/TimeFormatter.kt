/*
 * Turns seconds and epoch milliseconds into the strings the screens show, building a fresh
 * DateFormatter on every pattern call. isExpiringToday compares both times as yyyyMMdd day
 * strings, so 23:59 yesterday gives false however close it is to now.
 */
package com.netease.cloudgame.tv.support

/**
 * Durations and dates as the account screens show them.
 */
object TimeFormatter {
    /**
     * A duration in seconds, e.g. 3720 gives "1小时2分钟" (see DurationFormatter).
     */
    fun formatDuration(seconds: Int): String = DurationFormatter.INSTANCE.formatDuration(seconds.toLong())

    /**
     * The day of an epoch-milliseconds time, e.g. "2024.05.01".
     */
    fun formatDate(timeMs: Long): String = format(timeMs, "yyyy.MM.dd")

    /**
     * formatDate and isExpiringToday both go through here, and the pattern goes to DateFormatter
     * as given.
     */
    fun format(timeMs: Long, pattern: String): String = DateFormatter(pattern).format(timeMs)

    // The in-play reminders' names.

    /** A duration in seconds, as formatDuration shows it. */
    fun formatSeconds(seconds: Int): String = formatDuration(seconds)

    /** A number of seconds with one decimal, e.g. 5.0. */
    fun format(seconds: Double): String = String.format(java.util.Locale.US, "%.1f", seconds)

    /** Whether the time (ms) falls on today's date. */
    fun isExpiringToday(timeMs: Long): Boolean = format(timeMs, "yyyyMMdd") == format(System.currentTimeMillis(), "yyyyMMdd")
}
