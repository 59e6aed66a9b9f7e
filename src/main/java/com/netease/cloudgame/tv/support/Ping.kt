/*
 * Runs on a worker thread as a Runnable. run turns the target into a URL, then tries a HEAD
 * request up to three times, timing each try from just before the connection opens until the
 * status code is read. The first answer reports onResponse and then onFinish with the measured
 * time. stop is read only between tries and ends the loop early.
 */
package com.netease.cloudgame.tv.support

import android.os.SystemClock
import java.net.HttpURLConnection
import java.net.URL

/**
 * Measures the round trip time to one host (NetworkPinger runs one per host on its own thread):
 * HTTPS times a HEAD request, retrying up to three times; a host that never answers finishes with
 * 3000 ms and the last error.
 */
class Ping private constructor(
    private val type: PingType?,
    private val target: String,
    private val listener: Listener
) : Runnable {

    interface Listener {
        fun onResponse(url: String?, time: Long, retryWhenSuccess: Int)
        fun onFinish(url: String, time: Long, e: Exception?)
    }

    @Volatile
    private var stopped = false

    fun getTarget(): String = target

    fun stop() {
        stopped = true
    }

    override fun run() {
        // A bare host gets the https scheme put in front; a target already starting with http is
        // used as it is.
        val url = if (target.startsWith("http")) target else "https://$target"
        var error: Exception? = null
        for (retry in 0 until 3) {
            if (stopped) break
            val start = SystemClock.elapsedRealtime()
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.connectTimeout = 3000
                connection.readTimeout = 3000
                try {
                    // Reading the status sends the request; any HTTP status counts as an answer,
                    // and only a thrown exception leads to another try.
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }
                val time = SystemClock.elapsedRealtime() - start
                listener.onResponse(target, time, retry)
                listener.onFinish(target, time, null)
                return
            } catch (e: Exception) {
                error = e
            }
        }
        // A fixed 3000 ms, not a measured time; error stays null if stop came before the first
        // try.
        listener.onFinish(target, 3000L, error)
    }

    companion object {
        @JvmStatic
        fun create(type: PingType?, url: String, listener: Listener): Ping = Ping(type, url, listener)
    }
}
