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

    fun format(timeMs: Long, pattern: String): String = DateFormatter(pattern).format(timeMs)
}
