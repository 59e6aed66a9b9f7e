/*
 * Measures the time to reach each URL in a set by running one Ping per URL on its own thread.
 * Results collect in a map guarded by the pinger's own monitor. The callback gets a copy once
 * every ping has finished or 3000 ms after the start, whichever comes first. The running flag lets
 * only one round proceed at a time and makes the final report run once.
 */
package com.netease.cloudgame.tv.support

import android.os.SystemClock
import androidx.annotation.WorkerThread

class NetworkPinger {

    /**
     * Set by startPing and cleared by the first run of timeoutRunnable; any call made while it is
     * set is rejected.
     */
    @Volatile
    private var running = false

    private var callback: SpeedTestListener? = null
    private var progressCallback: ProgressListener? = null

    private val TAG = "ping"
    private val results = LinkedHashMap<String, TestResult>()
    private val pings = ArrayList<Ping>()
    /**
     * Taken when the object is constructed, so the logged time counts from construction rather
     * than from startPing.
     */
    private val startTime = SystemClock.elapsedRealtime()
    /**
     * Posted once with a delay and, if all pings finish first, again at once. The running check
     * ensures only the first run stops the pings and reports. The copy is taken under the lock
     * because ping threads may still be writing.
     */
    private val timeoutRunnable = Runnable {
        if (!running) {
            return@Runnable
        }
        running = false
        pings.forEach { it.stop() }
        val copy = LinkedHashMap<String, TestResult>()
        synchronized(this) {
            copy.putAll(results)
        }
        callback?.onResult(copy)
        ThreadUtils.log(4, TAG, "use time:" + (SystemClock.elapsedRealtime() - startTime))
    }

    fun startPing(
        type: PingType?,
        urls: Set<String>,
        callback: SpeedTestListener
    ) {
        if (running) {
            ThreadUtils.log(6, TAG, "is running, skipping ping")
            // The rejection is reported synchronously on the caller's thread with an empty map.
            callback.onResult(LinkedHashMap(), IllegalArgumentException("is running"))
            return
        }
        this.callback = callback
        pings.clear()
        synchronized(this) {
            results.clear()
        }
        running = true
        // With an empty set no ping ever finishes, so only the timeout reports, delivering an
        // empty map after 3000 ms.
        val total = urls.size
        urls.forEach {
            val ping = Ping.create(
                type, it,
                object : Ping.Listener {
                    @WorkerThread
                    override fun onResponse(url: String?, time: Long, retryWhenSuccess: Int) {
                        ThreadUtils.log(3, TAG, url, time, retryWhenSuccess)
                    }

                    @WorkerThread
                    override fun onFinish(url: String, time: Long, e: Exception?) {
                        ThreadUtils.log(3, TAG, url, time, e)
                        synchronized(this@NetworkPinger) {
                            // The time is recorded whether or not e is set.
                            results[url] = TestResult(url, time)
                            if (results.size < total) {
                                // Example: with 4 URLs, progress is 25 after the first finish and
                                // 75 after the third; the fourth skips progress and triggers the
                                // report.
                                val progress = results.size * 100 / total
                                progressCallback?.let {
                                    ThreadUtils.mainHandler.post { it.onProgress(progress) }
                                }
                                return
                            }
                            ThreadUtils.mainHandler.apply {
                                // Drops the pending 3000 ms run and posts the report right away.
                                removeCallbacks(timeoutRunnable)
                                post(timeoutRunnable)
                            }
                        }
                    }
                }
            )
            pings.add(ping)
        }
        pings.forEach {
            ThreadUtils.runInThread(it, "Ping:" + it.getTarget())
        }
        ThreadUtils.mainHandler.postDelayed(timeoutRunnable, 3000)
    }
}
