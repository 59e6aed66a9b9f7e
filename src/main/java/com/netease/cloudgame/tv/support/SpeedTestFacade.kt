package com.netease.cloudgame.tv.support

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Outer interface of speed test library, it is light weight, no need to init.
 * Create request for server ping and check bandwidth.
 */
object SpeedTestFacade {

    internal val mainHandler = Handler(Looper.getMainLooper())

    internal val logHub: LogHub = LogHub()
    val dataCache: DataCache = DataCache()

    /**
     * Create request for querying the backend.
     *
     * @param url url for querying something
     * @param callback listener to handle response
     * @return BandwidthTester object
     */
    @JvmStatic
    fun createRequest(url: String, callback: BandwidthCallback): BandwidthTester {
        val ret = BandwidthTester()
        ret.measure(url, callback)
        return ret
    }

    /**
     * Ping a set of hosts to measure server round trip time.
     *
     * @param hostList set of hosts to ping
     * @param listener listener to handle result
     * @return PingTester object
     */
    @JvmStatic
    fun pingServers(hostList: Set<String>?, listener: PingCallback): NetworkPinger? {
        // A null or empty set calls back at once with an empty map and returns null.
        return if (!hostList.isNullOrEmpty()) {
            val pinger = NetworkPinger()
            pinger.startPing(PingType.HTTPS, hostList,
                object : SpeedTestListener {
                    override fun onResult(results: Map<String, TestResult>,
                        error: Throwable?) {
                        val ping: MutableMap<String, Long?> = HashMap()
                        results.keys.forEach {
                            // Hosts with no result fall back to the same 3000 default that
                            // TestResult uses.
                            ping[it] = results[it]?.ping ?: 3000L
                        }
                        listener.onResult(ping)
                    }
                })
            pinger
        } else {
            listener.onResult(LinkedHashMap())
            null
        }
    }

    /**
     * Measure packet loss rate and round trip time of a set of hosts.
     *
     * @param hostList set of hosts to measure
     * @param listener listener to handle result
     * @return UdpSpeedTester object, can be canceled by calling `stop()`
     */
    @JvmStatic
    fun startSpeedTest(hostList: Set<String>?, listener: SpeedTestListener): UdpSpeedTester? {
        return if (!hostList.isNullOrEmpty()) {
            val tester = UdpSpeedTester()
            tester.start(hostList, listener)
            tester
        } else {
            // Unlike pingServers, an empty set here is reported as an error.
            listener.onResult(LinkedHashMap(), IllegalArgumentException("empty request"))
            null
        }
    }

    /**
     * Write log through the registered log writer, if there is one.
     *
     * @param level should be one of Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG,
     * Log.VERBOSE
     * @param objects values for output
     */
    @JvmStatic
    internal fun log(level: Int, vararg objects: Any) {
        // With no log writer set, logging does nothing.
        logHub.logWriter?.write(level, *objects)
    }

    @JvmStatic
    internal fun postToMain(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    internal fun runInThread(runnable: Runnable, taskName: String) {
        // A registered task poster runs the work. Otherwise each task gets its own new named
        // thread.
        if (logHub.taskPoster != null) {
            log(Log.DEBUG, "sync: in ${logHub.taskPoster}")
            logHub.taskPoster?.post(runnable, taskName)
        } else {
            log(Log.DEBUG, "sync: new Thread")
            Thread(runnable, taskName).start()
        }
    }
}
