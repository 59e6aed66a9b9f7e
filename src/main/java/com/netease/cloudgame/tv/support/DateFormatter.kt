/*
 * Turns epoch milliseconds into text using a pattern fixed when the formatter is built.
 */
package com.netease.cloudgame.tv.support

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats epoch milliseconds with one date pattern, e.g. "yyyy.MM.dd HH:mm", in the device's time
 * zone.
 */
class DateFormatter(private val pattern: String) {
    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads.
     */
    fun format(timeMs: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMs))
}
