/*
 * Measures round-trip time and packet loss to a set of host:port UDP endpoints. A writer thread
 * sends small numbered packets while a reader thread matches the replies. start parses the
 * targets, sets running and launches the writer. The writer opens the socket, starts the reader
 * just before its first send, sends packetCount packets to each target, then waits one timeout and
 * reports. The reader records each reply's elapsed time per endpoint until every expected reply
 * has arrived. The first dispatchResult call made while running stops the test and closes the
 * socket, and a later call finds running false and returns.
 */
package com.netease.cloudgame.tv.support

import android.net.Network
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.netease.cloudgame.tv.support.SpeedTestFacade.log
import com.netease.cloudgame.tv.support.SpeedTestFacade.postToMain
import com.netease.cloudgame.tv.support.SpeedTestFacade.runInThread
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress

class UdpSpeedTester {
    /**
     * Maps each packet index (0, 1, 2… in send order) to its send time in elapsedRealtime
     * milliseconds. The writer thread fills it and the reader thread looks it up.
     */
    private val sendTimestamps = mutableMapOf<Int, Long>()
    /**
     * Volatile so the reader and writer loops see a stop() made on another thread.
     */
    @Volatile
    private var running: Boolean = false
    /**
     * Makes sure the reader is launched once, on the first send, after the socket exists.
     */
    @Volatile
    private var readStarted: Boolean = false
    private var sleepDisabled = false
    private var socket: DatagramSocket? = null
    private var speedListener: SpeedTestListener? = null
    private var startTime = 0L
    private var progressListener: ProgressListener? = null
    private val targets = mutableSetOf<HostEndpoint>()
    private val rttByTarget = mutableMapOf<HostEndpoint, MutableList<Long>>()
    private var network: Any? = null
    private val timeoutMs = 1000
    /**
     * Each target gets packetCount packets. After every roundCount sends across all targets the
     * writer pauses gapSleepMs. With 4 targets, 40 packets go out and one 50 ms pause follows the
     * 35th send.
     */
    private val packetCount = 10
    private val roundCount = 35
    private val gapSleepMs = 50

    private fun startRead() {
        log(Log.INFO, TAG, "innerStartRead")
        if (!running) return
        readStarted = true
        runInThread({
            val data = ByteArray(4)
            val packet = DatagramPacket(data, data.size)
            try {
                // The loop runs until the total replies equal targets × packetCount, for example 3
                // × 10 = 30. Because of soTimeout, a second with no reply makes receive throw.
                // That exception is not a NumberFormatException, so it reaches the outer catch and
                // reports it as the error.
                while (countReplies() != rttByTarget.size * packetCount) {
                    if (!isRunning()) break
                    socket!!.receive(packet)
                    val data = packet.data
                    try {
                        val index = PacketCodec.readIndex(data)
                        // Replies whose index has no recorded send time are skipped, and control
                        // returns to the loop check.
                        val sendTime = sendTimestamps[index] ?: continue
                        var address = packet.address

                        // Convert to IPv4 if this is an IPv4-compatible IPv6 address.
                        if (address is Inet6Address) {
                            // The last two hex groups are joined and each pair of hex digits
                            // becomes one decimal octet. For example, groups "c0a8" and "fe10"
                            // give 192.168.254.16. This lets the endpoint match the IPv4 one
                            // parsed in start.
                            if (address.isIPv4CompatibleAddress()) {
                                val split = address.hostAddress!!.split(Regex(":")).toTypedArray()
                                val ip4 = split[split.size - 2] + split[split.size - 1]
                                val address4 = StringBuilder()
                                var i = 0
                                while (i < ip4.length) {
                                    val array = ip4.substring(i, i + 2)
                                    address4.append(Integer.parseInt(array, 16)).append(".")
                                    i += 2
                                }
                                address4.deleteCharAt(address4.length - 1)
                                address = InetAddress.getByName(address4.toString())
                            }
                        }
                        val port = packet.port
                        val target = HostEndpoint(address, port)
                        // Replies from an address or port that is not a target get null here and
                        // are ignored.
                        val timeList = rttByTarget[target]
                        if (timeList != null) {
                            val duration = SystemClock.elapsedRealtime() - sendTime
                            timeList.add(duration)
                            log(Log.DEBUG, TAG, address, packet.port, sendTime, duration)
                            // Percent of all expected replies, using integer division. For
                            // example, 7 replies with 2 targets gives 7*100/20 = 35.
                            val percent = countReplies() * 100 / (rttByTarget.size * packetCount)
                            dispatchProgress(percent)
                        }
                    } catch (e: NumberFormatException) {
                        log(Log.ERROR, TAG, "innerStartRead", e)
                    }
                }
                log(Log.INFO, TAG, "happy ending")
                // If the loop ended because the test was stopped, this call returns early inside
                // dispatchResult.
                dispatchResult(null)
            } catch (e: Exception) {
                log(Log.ERROR, TAG, "read error", e)
                dispatchResult(e)
            }
            log(Log.INFO, TAG, "finish read thread")
        }, "STT-Read")
    }

    private fun startWrite() {
        runInThread({
            log(Log.INFO, TAG, "innerStartWrite")
            try {
                clearSendTimestamps()
                // The socket is created on the writer thread. The reader starts only after this,
                // so socket!! in the reader does not meet null.
                socket = DatagramSocket().apply {
                    soTimeout = timeoutMs
                    sendBufferSize = 2 * 1024 * 1024
                    receiveBufferSize = 2 * 1024 * 1024
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (network is Network) {
                        try {
                            (network as? Network)?.let {
                                it.bindSocket(socket)
                            }
                        } catch (e: Exception) {
                            throw e
                        }
                    }
                }
                val list = rttByTarget.keys
                val data = ByteArray(4)
                val packet = DatagramPacket(data, data.size)
                var round = 0
                for (i in 0 until packetCount) {
                    if (!isRunning()) break
                    for (target in list) {
                        if (!isRunning()) break
                        // The packet's index goes into the 4-byte payload. The reader decodes the
                        // index from the reply to find the send time.
                        PacketCodec.writeIndex(recordSendTime(), data)
                        packet.address = target.address
                        packet.port = target.port
                        packet.data = data
                        packet.length = data.size
                        if (!readStarted) startRead()
                        try {
                            socket!!.send(packet)
                        } catch (e: IOException) {
                            log(Log.INFO, TAG, "fail to send", target, e)
                        }
                        // Counts sends across all targets and resets after each pause, so the
                        // pause recurs every roundCount sends.
                        round++
                        if (round >= roundCount) {
                            if (!sleepDisabled) {
                                try {
                                    Thread.sleep(gapSleepMs.toLong())
                                } catch (e: InterruptedException) {
                                    log(Log.ERROR, TAG, "gapSleepTime : fail to sleep", e)
                                }
                            }
                            round = 0
                        }
                    }
                }
                // After the last send, waits one timeoutMs for late replies and then reports
                // whatever arrived. If the reader already reported, this dispatch returns early.
                try {
                    Thread.sleep(timeoutMs.toLong())
                } catch (e: InterruptedException) {
                    log(Log.INFO, TAG, "fail to sleep(readPacketTimeout)", e)
                }
                log(Log.INFO, TAG, "Exceeded timeout:" + timeoutMs + "ms")
                dispatchResult(null)
            } catch (e: Exception) {
                log(Log.ERROR, TAG, "write error", e)
                dispatchResult(e)
            }
            log(Log.INFO, TAG, "finish write thread")
        }, "STT-Write")
    }

    private fun clearSendTimestamps() {
        sendTimestamps.clear()
    }

    /**
     * Progress is posted only while running and only with a listener set. The listener is read
     * again on the main thread.
     */
    private fun dispatchProgress(progress: Int) {
        if (progressListener == null) return
        if (!isRunning()) return
        postToMain {
            progressListener?.onProgress(progress)
        }
    }

    private fun dispatchResult(error: Throwable?) {
        log(Log.INFO, TAG, "dispatchResult", isRunning())
        if (!isRunning()) return
        // Stopping first clears running and closes the socket, so the other thread's loop ends and
        // its own dispatch returns early.
        stop()
        val result = mutableMapOf<String, TestResult>()
        for (target in targets) {
            val info: MutableList<Long> = mutableListOf()
            // A copy, so sorting does not change the shared reply list.
            info.addAll(rttByTarget[target]!!)
            val sRequest = target.toString()
            if (info.isEmpty()) {
                log(Log.INFO, TAG, "Task:" + target + " all packet lost, using default")
                result[sRequest] = TestResult(sRequest)
                continue
            }
            val speedInfo = TestResult(sRequest)

            // Packet loss rate: share of the sent packets that got no reply.
            val rate = 1 - info.size.toFloat() / packetCount
            speedInfo.lostRate = rate

            // Remove lowest and highest RTT values if we have more than 5 RTT values.
            info.sort()
            // With 8 values, the minimum and maximum are dropped and 6 are averaged. With 5 or
            // fewer values, all are kept.
            if (info.size > 5) {
                info.removeAt(0)
                info.removeAt(info.size - 1)
            }

            // Calculate the RTT as the average RTT of remaining packets.
            val ping = info.sum() / if (info.isNotEmpty()) info.size else 1
            speedInfo.ping = ping
            result[sRequest] = speedInfo
        }
        log(Log.INFO, TAG, "use time:" + (SystemClock.elapsedRealtime() - startTime))
        // The listener is always called on the main thread.
        postToMain {
            speedListener?.onResult(result, error)
        }
    }

    /**
     * The index equals the number of sends so far. startWrite clears the map first, so each test
     * starts again at 0.
     */
    private fun recordSendTime(): Int {
        val startTime = SystemClock.elapsedRealtime()
        val index = sendTimestamps.size
        sendTimestamps[index] = startTime
        return index
    }

    private fun countReplies(): Int {
        return rttByTarget.values.sumOf { it.size }
    }

    fun isRunning(): Boolean {
        return running
    }

    /**
     * Closing the socket makes a blocked receive in the reader throw, which ends that thread.
     */
    fun stop() {
        running = false
        try {
            socket?.close()
        } catch (e: Exception) {
            log(Log.ERROR, TAG, "fail to stop", e)
        }
    }

    fun start(
        urls: Set<String>,
        speedListener: SpeedTestListener,
    ) {
        // A second start while running reports an empty map with a null error right away.
        if (isRunning()) {
            speedListener.onResult(LinkedHashMap(), null)
            log(Log.ERROR, TAG, "is running,skipping double request")
            return
        }
        targets.clear()
        rttByTarget.clear()
        for (request in urls) {
            try {
                // Entries are split on ':' into host and port. Entries that fail to parse or
                // resolve are logged and skipped. getByName may do a DNS lookup on the calling
                // thread.
                val split = request.split(":")
                val target = InetAddress.getByName(split[0])
                val port = split[1].toInt()
                val hostEndPoint = HostEndpoint(target, port)
                targets.add(hostEndPoint)
                if (!rttByTarget.containsKey(hostEndPoint)) {
                    rttByTarget[hostEndPoint] = ArrayList(packetCount)
                }
            } catch (e: Exception) {
                log(Log.ERROR, TAG, "IllegalArgument", request, e)
            }
        }
        // If no entry parsed, an empty result is reported and no thread is started.
        if (targets.isEmpty()) {
            speedListener.onResult(LinkedHashMap(), null)
            log(Log.ERROR, TAG, "no data to test")
            return
        }
        this.speedListener = speedListener
        // Reset so the new writer launches a fresh reader.
        readStarted = false
        running = true
        startTime = SystemClock.elapsedRealtime()
        startWrite()
        log(Log.ERROR, TAG, "start test", targets)
    }

    companion object {
        private const val TAG: String = "udp"
    }
}
