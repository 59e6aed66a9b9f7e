/*
 * Watches video decoder results for one game session. When H.265 decoding keeps failing, it marks
 * the codec as disabled, reports the event and hands the disabled list to the GameRuntime. Decoder
 * callbacks to a() record codec details in extraInfo and trigger a degrade on slow or repeated
 * failures, but only until a decode succeeds. HW_OUTPUT_FAIL_TOO_MUCH_FROM_BEGIN bus messages
 * trigger it once their count reaches a threshold. Every entry point does nothing unless the
 * remote config flag is on. init must run to subscribe to the bus, and release marks the handler
 * destroyed so a degrade already queued on the main thread is skipped.
 */
package com.quavino.gaming.hex

import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.cloudgame.tv.support.CodecUtils
import com.netease.cloudgame.tv.support.ConfigStore
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.AnalyticsManager
import com.netease.cloudgame.tv.support.AppConfig
import com.netease.cloudgame.tv.support.NApiHelper
import com.netease.cloudgame.tv.support.RtcMessages
import com.netease.cloudgame.tv.support.RtcMessageEvent
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.webrtcncg.VideoCodecMimeType
import org.webrtcncg.VideoCodecStatus
import org.webrtcncg.VideoDecodeCallback

class DecodeDegradeHandler(
    private val runtime: GameRuntime,
) : VideoDecodeCallback {
    /**
     * Set by any non-OK callback status and reported as has_failed; nothing in this class resets
     * it.
     */
    @Volatile
    private var failed: Boolean = false
    /**
     * Once true, callback failures in a() no longer degrade; the RTC message path in on() does not
     * check it.
     */
    @Volatile
    private var decodeSucceeded: Boolean = false
    /**
     * Read inside the main-thread block of degradeCodec to drop a degrade queued before release.
     */
    private var destroyed: Boolean = false
    @Volatile
    private var code2504Count: Int = 0

    /**
     * Codecs already degraded; also serves as the dedupe check, so each codec is reported at most
     * once.
     */
    private val disabledCodecs: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * Details of the latest decoder callback, merged into the degrade report and read by on() for
     * the codec type.
     */
    private val extraInfo = ConcurrentHashMap<String, Any>()

    /**
     * The config section gets a _tv suffix on TV platforms, so TV and other devices are configured
     * apart; each value is read once and logged on first access.
     */
    private val degradeEnabledProvider = lazy {
        ConfigStore.getBoolean(
            "paas_hw_config${if (AppConfig.getInstance().config.isTvPlatform()) "_tv" else ""}",
            "decode_degrade_enable", false
        ).also {
            Logger.i("DecodeDegradeHandler", "degradeEnable=$it")
        }
    }
    /**
     * Default 2; compared with >=, so failCount 2 meets it and 1 does not.
     */
    private val failCountThresholdProvider = lazy {
        ConfigStore.getInt(
            "paas_hw_config${if (AppConfig.getInstance().config.isTvPlatform()) "_tv" else ""}",
            "decode_degrade_fail_count_threshold", 2
        ).also {
            Logger.i("DecodeDegradeHandler", "failCountThreshold=$it")
        }
    }
    /**
     * Default 5000, compared with >=, so a failed callback with consumeTime 6000 degrades even
     * when failCount is 1.
     */
    private val consumeTimeThresholdProvider = lazy {
        ConfigStore.getLong(
            "paas_hw_config${if (AppConfig.getInstance().config.isTvPlatform()) "_tv" else ""}",
            "decode_degrade_fail_consume_time_threshold", 5000L
        ).also {
            Logger.i("DecodeDegradeHandler", "consumeTimeThreshold=$it")
        }
    }
    /**
     * A value of 0 or less turns off the RTC message trigger in on().
     */
    private val code2504ThresholdProvider = lazy {
        ConfigStore.getInt(
            "paas_hw_config${if (AppConfig.getInstance().config.isTvPlatform()) "_tv" else ""}",
            "decode_degrade_code_2504_threshold", 2
        ).also {
            Logger.i("DecodeDegradeHandler", "code2504Threshold=$it")
        }
    }

    fun disabledCodecsString(): String = disabledCodecs.joinToString()
    private val code2504Threshold by code2504ThresholdProvider
    private val consumeTimeThreshold by consumeTimeThresholdProvider
    private val failCountThreshold by failCountThresholdProvider
    /**
     * A getter over the lazy, so the flag is read from config only once per handler.
     */
    private val isDegradeEnabled get() = degradeEnabledProvider.value

    override fun a(
        status: VideoCodecStatus,
        codecType: VideoCodecMimeType,
        decoder: String?,
        isHw: Boolean,
        failCount: Int,
        consumeTime: Long
    ) {
        if (!isDegradeEnabled) {
            return
        }
        if (status != VideoCodecStatus.OK) {
            failed = true
        }
        // Lowercased so the enum name can match the "h265" check in degradeCodec.
        extraInfo["codec_type"] = codecType.name.lowercase(Locale.ROOT)
        extraInfo["decoder"] = decoder ?: ""
        extraInfo["is_hw"] = isHw
        extraInfo["fail_count"] = failCount
        extraInfo["consume_time"] = consumeTime
        Logger.i("DecodeDegradeHandler", "status=$status, codecInfo=$extraInfo")
        // Degrades only on a failure before any decode succeeded, when either the count threshold
        // or the time threshold is met.
        if (status != VideoCodecStatus.OK && !decodeSucceeded) {
            if (failCount >= failCountThreshold || consumeTime >= consumeTimeThreshold) {
                degradeCodec(codecType.name.lowercase(Locale.ROOT), "init_decoder")
            }
        }
    }

    fun release() {
        if (!isDegradeEnabled) {
            return
        }
        // Unsubscribing stops the RTC trigger; destroyed blocks any degrade already posted to the
        // main thread.
        EventBusFactory.bus.unregister(this)
        destroyed = true
    }

    fun init() {
        if (!isDegradeEnabled) {
            return
        }
        EventBusFactory.bus.register(this)
        destroyed = false
    }

    fun reportDecodeSuccess(width: Int, height: Int, codec: String?, decoder: String?) {
        if (!isDegradeEnabled) {
            return
        }
        Logger.i("DecodeDegradeHandler", "decodeSuccess")
        // Stops later callback failures from degrading.
        decodeSucceeded = true
        val reportMap = buildReportMap()
        reportMap["width"] = width
        reportMap["height"] = height
        reportMap["codec"] = codec ?: ""
        reportMap["codec_type"] = CodecUtils.getCodecType(codec) ?: ""
        reportMap["decoder"] = CodecUtils.getDecoderName(decoder) ?: ""
        // is_hw is the inverse of the software-decoder check on the decoder name.
        reportMap["is_hw"] = !CodecUtils.isSoftwareDecoder(decoder)
        reportMap["fallback_from"] = CodecUtils.getFallbackFrom(decoder) ?: ""
        NApiHelper.getExecutor().reportEvent("gaming_decode_success", reportMap)
    }

    private fun degradeCodec(codec: String, source: String) {
        // Any other codec, including the empty string on() passes when no callback has arrived
        // yet, returns here.
        if (codec != "h265") {
            // 只对 H.265 做降级
            return
        }
        if (!isDegradeEnabled || disabledCodecs.contains(codec)) {
            return
        }
        // 打点
        disabledCodecs.add(codec)
        // The codec was added to disabledCodecs before this map is built, so disable_codecs in the
        // report already includes it.
        val reportMap = buildReportMap()
        reportMap.putAll(extraInfo)
        reportMap["source"] = source
        // Reporting and the runtime update run on the main thread; if release ran first, the codec
        // stays in disabledCodecs but is neither reported nor applied.
        NApiHelper.runOnMainThread {
            if (destroyed) {
                Logger.e("DecodeDegradeHandler", "already destroyed, skip it.")
                return@runOnMainThread
            }
            Logger.i("DecodeDegradeHandler", "do decode degrade")
            NApiHelper.getExecutor().reportCode(2507, reportMap)
            NApiHelper.getExecutor().reportEvent("gaming_decode_degrade", reportMap)
            // A copy of the list is passed, so later additions do not change what the runtime
            // holds.
            runtime.setSupportedCodecs(disabledCodecs.toList())
        }
    }

    @Subscribe("on_rtc_message_event")
    fun on(event: RtcMessageEvent) {
        if (event.code == RtcMessages.Code.HW_OUTPUT_FAIL_TOO_MUCH_FROM_BEGIN.ordinal) {
            // 2504 错误次数达到阈值时触发降级
            code2504Count++
            val count = code2504Count
            Logger.i("DecodeDegradeHandler", "code2504Count=$count")
            // Equality, not >=, makes this fire once: with threshold 2 the second message degrades
            // and a third does nothing.
            if (code2504Threshold > 0 && count == code2504Threshold) {
                // Uses the codec type from the last decoder callback; empty if none arrived.
                val codecType = extraInfo["codec_type"]?.toString() ?: ""
                Logger.i("DecodeDegradeHandler", "lastCodecType=$codecType")
                degradeCodec(codecType, "2504")
            }
        }
    }

    fun buildReportMap(): HashMap<String, Any> {
        val reportMap = HashMap<String, Any>()
        val session = AnalyticsManager.getGamePlaying().firstPlaying.value
        reportMap["region"] = runtime.pendingCommand?.region ?: ""
        reportMap["disable_codecs"] = disabledCodecsString()
        reportMap["has_failed"] = failed
        // Game code prefers the runtime's pending command, then the analytics session, then empty.
        reportMap["game_code"] = runtime.pendingCommand?.gameCode ?: session?.gameCode ?: ""
        reportMap["play_id"] = session?.playId ?: ""
        reportMap["cpu"] = DeviceUtils.getCpuInfo(NApiHelper.getAppContext())
        return reportMap
    }

}
