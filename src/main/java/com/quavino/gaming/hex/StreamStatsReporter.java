/*
 * Polls the player for RTC statistics about once a second while a stream runs, and turns each
 * reply into a snapshot. Each snapshot feeds several consumers: batched analytics rows, an
 * on-screen status object, registered listeners, a one-shot video-info callback and a weak-network
 * monitor. start() stores the config and player, sets running, attaches a jank monitor as render
 * handler and calls run(), which asks the player for stats. The reply reaches onStats, which posts
 * reportStats to the main looper, and reportStats reposts run() after 1000 ms, or 100 ms while a
 * pending callback waits for a frame width. The loop continues until release() clears running and
 * removes the posted run; metrics pushed by other monitors through setMetric live in a shared map
 * that each report copies.
 */
package com.quavino.gaming.hex;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Observer;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.AppStats;
import com.netease.cloudgame.tv.support.CallbackEvent;
import com.netease.cloudgame.tv.support.CommonExtKt;
import com.netease.cloudgame.tv.support.ConfigStore;
import com.netease.cloudgame.tv.support.Core;
import com.netease.cloudgame.tv.support.FpsHelper;
import com.netease.cloudgame.tv.support.GameSession;
import com.netease.cloudgame.tv.support.AnalyticsManager;
import com.netease.cloudgame.tv.support.HttpClientHolder;
import com.netease.cloudgame.tv.support.LocalPrefs;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MiniConfig;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.RefresherRegistry;
import com.netease.cloudgame.tv.support.RenderMode;
import com.netease.cloudgame.tv.support.ReporterStats;
import com.netease.cloudgame.tv.support.RtcCallbacks;
import com.netease.cloudgame.tv.support.RtcStats;
import com.netease.cloudgame.tv.support.SystemUtils;
import com.netease.cloudgame.tv.support.VideoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class StreamStatsReporter implements Runnable, PerformanceMonitor {

    private final LagMonitor lagMonitor = new LagMonitor();
    /**
     * Latest value per metric as pushed through setMetric; buildReport reads it back through
     * getMetric (Long only) or getValue2 (raw object).
     */
    private final HashMap<PerformanceMonitor.PerformanceMetric, Object> extras = new HashMap<>();
    @Nullable
    private RtcCallbacks player;
    @Nullable
    private StreamStatsReporter.StatsSnapshot lastSnapshot = null;
    /**
     * Volatile since onStats checks it inside the stats reply and reportStats checks it on the
     * main looper; once false, neither posts nor reschedules, which ends the poll loop.
     */
    private volatile boolean running = false;
    /**
     * Last applied aspect-ratio parts, kept as strings; starting at "0" makes the first reported
     * ratio count as a change and get applied.
     */
    private String videoRatioH = "0";
    private String videoRatioW = "0";
    private String deviceTag = "";
    private String userId;
    private String offerIp = "";
    private String playId = "";
    private String rtcSession = "";
    @Nullable
    private VideoSession.StateCallback statListener;
    private final DeviceInfoCache.DeviceInfoRefresher networkInfo = DeviceInfoCache.createRefresher();

    private String merchantCode = null;

    /**
     * Built once at class load from manufacturer, device and model joined by commas, and sent as
     * navtive_type in every report.
     */
    private static final String DEVICE_INFO = Build.MANUFACTURER + "," + Build.DEVICE + "," + Build.MODEL;

    /**
     * Fills playId, preferring the id already in the stream config; otherwise asks the server for
     * the games being played and takes the first entry's playId. Errors are ignored and an empty
     * list leaves playId unchanged, so reports keep the earlier value, an empty string by default.
     */
    private void fetchPlayingGame() {
        StreamConfig config = streamConfig;
        if (config != null && !TextUtils.isEmpty(config.playId)) {
            setPlayId(config.playId);
            return;
        }
        String url = AppConfig.getInstance().getServerConfig().buildUrl("/api/v2/users/@me/games-playing");
        new GetRequest<List<UserInfo.GameInfo>>(url) {
            {
                errorCallback = (code, message, result) -> {
                };
                responseCallback = result -> {
                    if (!result.isEmpty()) {
                        StreamStatsReporter.this.setPlayId(result.get(0).playId);
                    }
                };
            }
        }.send();
    }

    private String platform = "";

    public final void setOfferIp(String ip) {
        offerIp = ip;
    }

    private Observer<GameSession> vipObserver;

    /**
     * Set by start; buildReport returns null while it is null, and onStats only updates the video
     * ratio when it is set and its isPort flag is true.
     */
    @Nullable
    private StreamConfig streamConfig;

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending report rows; flushStats swaps in a new list before sending, so rows added afterwards
     * land in the fresh buffer rather than the batch being sent.
     */
    @NonNull
    private ArrayList<HashMap<String, Object>> statsBuffer = new ArrayList<>();

    /**
     * One poll's RtcStats plus a back-reference to the reporter, whose fields (user id, play id,
     * offer ip, metrics, merchant code) are read when a row is built.
     */
    public static final class StatsSnapshot implements StatsSource {
        public RtcStats stats = new RtcStats();
        public final StreamStatsReporter owner;

        StatsSnapshot(@NonNull StreamStatsReporter owner) {
            this.owner = owner;
        }

        /**
         * A null keeps the default empty RtcStats, so hasStats then depends on that object's
         * isValid.
         */
        @WorkerThread
        void setStats(@Nullable RtcStats stats) {
            if (stats == null) return;
            this.stats = stats;
        }

        boolean hasStats() {
            return stats != null && stats.isValid();
        }

        /**
         * Needs this and the previous snapshot both valid and a config present; otherwise it
         * returns null and reportStats stores nothing. computeDelta is given the previous
         * snapshot's stats first, so every getter below is read after that call.
         */
        @UiThread
        HashMap<String, Object> buildReport(@Nullable StreamConfig streamConfig, @Nullable StatsSnapshot lastSnapshot) {
            if (lastSnapshot == null || !lastSnapshot.hasStats() || !hasStats() || streamConfig == null) {
                return null;
            }
            stats.computeDelta(lastSnapshot.stats);
            HashMap<String, Object> report = new HashMap<>(20);
            long nowMs = System.currentTimeMillis();
            report.put("create_time", nowMs / 1000);
            report.put("latency", stats.getLatency());
            report.put("quality", streamConfig.quality);
            // Bandwidth divided by 8, e.g. 20000 becomes 2500.
            report.put("bandwidth", streamConfig.bandwidth / 8L);
            report.put("region", streamConfig.region);
            report.put("fps_received", stats.getFpsReceived());
            report.put("fps_decoded", stats.getFpsDecoded());
            report.put("fps_output", stats.getFpsOutput());
            report.put("nackCount", stats.getNackCount());
            report.put("navtive_network", DeviceInfoCache.getDeviceInfo());
            report.put("navtive_type", DEVICE_INFO);
            report.put("navtive_decoder", stats.getDecoderName());
            report.put("game_code", streamConfig.gameCode);
            report.put("bitrate", stats.getBitrate());
            report.put("d_bitrate", ReporterStats.getDecodedBitrate(owner));
            report.put("packet_loss", stats.getPacketLoss());
            report.put("user_id", owner.userId);
            report.put("air_rtt", ReporterStats.getAirRtt(owner));
            report.put("cur_delay", stats.getCurrentDelay());
            report.put("decode_ms", stats.getDecodeMs());
            report.put("jitter_ms", stats.getJitterMs());
            // Values from other monitors go through getMetric, so a missing or non-Long value is
            // reported as 0.
            report.put("render_ms", owner.getMetric(PerformanceMonitor.PerformanceMetric.render_ms));
            report.put("ll_count", owner.getMetric(PerformanceMonitor.PerformanceMetric.little_lags_count));
            report.put("bl_count", owner.getMetric(PerformanceMonitor.PerformanceMetric.big_lags_count));
            report.put("ll_ms", owner.getMetric(PerformanceMonitor.PerformanceMetric.little_lags_time));
            report.put("bl_ms", owner.getMetric(PerformanceMonitor.PerformanceMetric.big_lags_time));
            report.put("cl_score", owner.getMetric(PerformanceMonitor.PerformanceMetric.current_lags_score));
            report.put("offer_ip", owner.offerIp);
            report.put("play_id", owner.playId);
            report.put("platform", owner.platform);
            // Elapsed seconds since the shared start time, e.g. nowMs 125,900 with startTimeMillis
            // 5,000 gives 120.
            report.put("play_time", (nowMs - PerformanceMonitor.startTimeMillis) / 1000);
            report.put("fps_displayed", owner.getMetric(PerformanceMonitor.PerformanceMetric.fps_displayed));
            report.put("rtc_session", owner.rtcSession);
            // Used memory as whole MiB, truncated, e.g. 157,286,400 bytes gives 150.
            report.put("app_memory", (int) (DeviceUtils.getUsedMemory() * 1.0 / (1024 * 1024)));
            report.put("target_fps", FpsHelper.getTargetFps(streamConfig.fps));
            report.put("app_ver", SystemUtils.getVersion());

            // remote_encoder is only added when the first playing session has params; a null
            // encoder becomes an empty string.
            GameSession session = AnalyticsManager.getGamePlaying().getFirstPlaying().getValue();
            if (session != null && session.params != null) {
                report.put("remote_encoder", session.params.getEncoder() != null ? session.params.getEncoder() : "");
            }

            // jank_count is stored as a JSON string; each count missing from it reports 0 through
            // optInt, and a string that fails to parse skips all five keys without dropping the
            // row.
            Object jankObj = owner.getValue2(PerformanceMonitor.PerformanceMetric.jank_count);
            if (jankObj instanceof String) {
                try {
                    JSONObject jankJson = new JSONObject((String) jankObj);
                    report.put("jank", jankJson.optInt("jankCount"));
                    report.put("jank1", jankJson.optInt("jank1Count"));
                    report.put("jank2", jankJson.optInt("jank2Count"));
                    report.put("jank3", jankJson.optInt("jank3Count"));
                    report.put("jank4", jankJson.optInt("jank4Count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            report.put("video_res", stats.getVideoWidth() + "x" + stats.getVideoHeight());
            // The key is left out, not sent as null, when start found no merchant code.
            if (owner.merchantCode != null) {
                report.put("merchant_code", owner.merchantCode);
            }
            return report;
        }

        public String getDecoder() {
            return stats.getDecoderName();
        }

        public int getWidth() {
            return stats.getFrameWidth();
        }

        public int getHeight() {
            return stats.getFrameHeight();
        }

        /**
         * Maps codec names to lower-case labels, e.g. "H264" to "avc"; an empty name or any
         * unlisted name gives an empty string.
         */
        public String getVideoCodec() {
            String codec = stats.getCodecName();
            if (TextUtils.isEmpty(codec)) {
                return "";
            }
            switch(codec) {
                case "VP8":
                    return "vp8";
                case "H264":
                    return "avc";
                case "H265":
                    return "hevc";
                default:
                    return "";
            }
        }

        /**
         * Called on every valid poll for the status listener, not only on the one-second report
         * ticks.
         */
        public AppStats toReport() {
            AppStats out = new AppStats();
            // AppStats carries rtt, loss, bitrate (Mbit/s), fps, region and the debug text as
            // firstSeen, lastSeen, ratio, count, name and channel (PlayNetStatusView reads them so).
            out.ratio = stats.getBitrate() / 1000.0;
            out.lastSeen = stats.getPacketLoss();
            out.firstSeen = stats.getLatency();
            out.count = stats.getFpsOutput();
            if (owner.streamConfig != null) {
                out.name = owner.streamConfig.regionName;
            }

            // With the debug flag set, the status text reads tag,widthxheight,decoder, e.g.
            // "tag,1280x720,dec", with ",dr" appended in direct render mode.
            if (AppConfig.getInstance().debug) {
                out.channel = owner.deviceTag + "," + stats.getFrameWidth() + "x" + stats.getFrameHeight() + "," + stats.getDecoderName();
                if (Core.getLogger().renderMode == RenderMode.DIRECT_RENDER) {
                    out.channel += ",dr";
                }
            }

            return out;
        }
    }

    /**
     * Overwrites any earlier value for that metric; the value keeps the type the caller passed.
     */
    @Override
    public void setMetric(PerformanceMetric what, Object value) {
        extras.put(what, value);
    }

    /**
     * Only Long values pass through; a missing metric or one stored as Integer or String yields
     * 0L, which is why the jank JSON is read with getValue2.
     */
    @Override
    public Long getMetric(PerformanceMetric what) {
        Object val = extras.get(what);
        return val instanceof Long ? (Long) val : 0L;
    }

    public Object getValue2(PerformanceMetric what) {
        return extras.get(what);
    }

    /**
     * Marker type handed to StatsListener; StatsSnapshot is its implementation here.
     */
    public interface StatsSource {
    }

    public interface StatsListener {
        void onSnapshot(StatsSource snapshot);
    }

    /**
     * One-shot: stored by setCallback and fired once, from reportStats, on the first snapshot with
     * a positive frame width.
     */
    public interface StatsCallback {

        void onStatsReady(int width, int height, String vCodec, String decoder);
    }

    /**
     * Watches snapshots that pass the one-second report throttle. In every phase it counts
     * consecutive snapshots over the toast limits. It first adds play time to local preferences
     * until a configured total is reached, and after that it counts consecutive Wi-Fi snapshots
     * over latency or loss limits.
     */
    public final class LagMonitor {

        /**
         * By their use below, latencyThreshold is a count of consecutive bad snapshots,
         * bitrateThreshold a latency limit and wifiThreshold a loss limit.
         */
        private final int latencyThreshold;
        private final int bitrateThreshold;
        private final int wifiThreshold;
        private int lowLatencyCount;
        private int badNetCount;
        private int wifiCount;
        private int wifiBadCount;
        private long startTime = 0;
        /**
         * Set once stored play time reaches the configured open time; from then on the Wi-Fi
         * checks run instead of play-time counting, and nothing here sets it back.
         */
        boolean completed = false;

        public LagMonitor() {
            latencyThreshold = MiniConfig.INSTANCE.getFullSpeedWeakNetDuration();
            bitrateThreshold = MiniConfig.INSTANCE.getFullSpeedWeakNetDelayTime();
            wifiThreshold = MiniConfig.INSTANCE.getFullSpeedWeakNetLossSize();
        }

        private void resetCounters() {
            lowLatencyCount = 0;
            badNetCount = 0;
        }

        /**
         * Posts a CallbackEvent carrying resetCounters to the global event bus; update reaches
         * this through the main handler.
         */
        private void scheduleReset() {
            EventBusFactory.GLOBAL.post(new CallbackEvent(this::resetCounters));
        }

        public final void update(@Nullable StreamStatsReporter.StatsSnapshot snapshot) {
            if (snapshot == null) {
                return;
            }
            RtcStats stats = snapshot.stats;
            if (stats == null || !stats.isValid()) return;
            int weakToastDelayTime = MiniConfig.INSTANCE.getWeakToastDelayTime();
            int weakToastDelay = MiniConfig.INSTANCE.getWeakToastDelay();
            int weakToastLossTime = MiniConfig.INSTANCE.getWeakToastLossTime();
            int weakToastLoss = MiniConfig.INSTANCE.getWeakToastLoss();
            // Runs of consecutive snapshots: any snapshot at or under the limit resets its run to
            // 0, e.g. with a delay limit of 200 and a run limit of 3, latencies 250, 300, 260
            // reach 3 on the third.
            lowLatencyCount = stats.getLatency() > weakToastDelay ? lowLatencyCount + 1 : 0;
            badNetCount = stats.getPacketLoss() > weakToastLoss ? badNetCount + 1 : 0;

            // Either run reaching its limit zeroes both counters before the post, so the next post
            // needs a fresh full run.
            if ((lowLatencyCount >= weakToastDelayTime || badNetCount >= weakToastLossTime)) {
                lowLatencyCount = 0;
                badNetCount = 0;
                mainHandler.post(this::scheduleReset);
            }

            // Play time grows in fixed 30-second steps once more than 30 s have passed since
            // startTime, whatever the real gap; e.g. stored 60 and a gap of 45 s store 90 and
            // restart the window from now.
            if (!completed) {
                int totalPlayTimeSec = MiniConfig.INSTANCE.getFullSpeedWeakNetOpenTime();
                int openedMin = LocalPrefs.INSTANCE.getInt("total_play_time_sec", 0);;
                long currentTime = 0;
                if (startTime <= 0) {
                    startTime = System.currentTimeMillis();
                }
                // If the stored total already meets the configured time, the phase ends on this
                // call without adding anything.
                if (openedMin >= totalPlayTimeSec) {
                    completed = true;
                } else {
                    currentTime = System.currentTimeMillis();
                    if (currentTime - startTime > 30L * 1000) {
                        // count another 30 seconds of play time
                        openedMin += 30;
                        LocalPrefs.INSTANCE.putInt("total_play_time_sec", openedMin);
                        startTime = currentTime;
                    }
                }
            } else {
                // Both runs count only while the device info reads "WIFI", and both are compared
                // against latencyThreshold.
                wifiCount = stats.getLatency() > bitrateThreshold && "WIFI".equals(DeviceInfoCache.getDeviceInfo()) ? wifiCount + 1 : 0;
                wifiBadCount = stats.getPacketLoss() > wifiThreshold && "WIFI".equals(DeviceInfoCache.getDeviceInfo()) ? wifiBadCount + 1 : 0;
                if (wifiCount >= latencyThreshold || wifiBadCount >= latencyThreshold) {
                    // The tip flag is set, and the counters zeroed, only when the switch is on,
                    // the feature was never enabled, the download is not complete and neither
                    // local flag is set; otherwise the counters keep growing past the limit.
                    if (MiniConfig.INSTANCE.getBoolean("mini","download_office_switch")) {
                        if (MiniConfig.INSTANCE.isNeverEnabled() && !MiniConfig.INSTANCE.getBoolean("mini_store", "is_download_complete")) {
                            if (!LocalPrefs.INSTANCE.getBoolean("has_show_full_speed_download_tip") &&
                                    !LocalPrefs.INSTANCE.getBoolean("has_enter_full_speed_download_mode")) {
                                LocalPrefs.INSTANCE.putBoolean("has_show_full_speed_download_tip", true);
                                wifiCount = 0;
                                wifiBadCount = 0;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Null entries in the set are skipped.
     */
    private void notifyListeners(StatsSnapshot snapshot) {
        if (listeners.isEmpty()) {
            return;
        }
        for (final StatsListener listener : listeners) {
            if (listener != null) {
                listener.onSnapshot(snapshot);
            }
        }
    }


    private void onVipInfo(GameSession session) {
        if (session != null && session.lockDetail != null) {
            CommonExtKt.emptyToDefault(session.lockDetail.externalIp, "");
        }
    }

    /**
     * Runs inside the player's stats reply: builds the snapshot there and hands reporting to the
     * main looper only while running, so a reply arriving after release is dropped and the loop
     * ends. The ratio check happens before the running test.
     */
    private void onStats(RtcStats stats) {
        StatsSnapshot snapshot = new StatsSnapshot(this);
        snapshot.setStats(stats);
        final Runnable runnable = () -> reportStats(snapshot);
        if (streamConfig != null && streamConfig.isPort) {
            updateVideoRatio(stats);
        }
        if (running) {
            mainHandler.post(runnable);
        }
    }

    private void unobserveVip() {
        if (vipObserver != null) {
            AnalyticsManager.getGamePlaying().getFirstPlaying().removeObserver(vipObserver);
        }
    }

    /**
     * Dropping the previous snapshot means the first row after start is null, not a delta against
     * stats from an earlier stream.
     */
    final void clearSnapshot() {
        lastSnapshot = null;
    }

    private volatile StatsCallback pendingCallback;
    /**
     * Stats timestamp of the last snapshot that passed the report throttle; it starts at 0, so the
     * first valid snapshot passes.
     */
    private double lastStatTime;

    /**
     * When reporting is disabled the swapped-out batch is discarded, not kept for a later send.
     */
    private void flushStats() {
        if (statsBuffer.size() > 0) {
            final ArrayList<HashMap<String, Object>> current = statsBuffer;
            statsBuffer = new ArrayList<>();
            if (AppConfig.getInstance().getConfig().reportEnabled) {
                NApiHelper.getExecutor().report(current);
            }
        }
    }

    /**
     * Applies the ratio only when either part changed, e.g. "16" and "9" send "16:9" once, and
     * later identical ratios do nothing. The player call runs through HttpClientHolder.execute,
     * not on the stats reply thread.
     */
    private void updateVideoRatio(@Nullable RtcStats stats) {
        if (stats == null) return;
        if (stats.hasRatio) {
            if (!(videoRatioW.equals(stats.ratioWidth)) || !(videoRatioH.equals(stats.ratioHeight))) {
                videoRatioW = stats.ratioWidth;
                videoRatioH = stats.ratioHeight;
                String ratio = videoRatioW + ":" + videoRatioH;
                HttpClientHolder.execute(() -> applyVideoRatio(ratio));
            }
        }
    }

    /**
     * Reads player once into a local so the null check and the call use the same reference.
     */
    private void applyVideoRatio(String ratio) {
        RtcCallbacks player = this.player;
        if (player == null) {
            return;
        }
        player.setVideoRatio(ratio);
        Logger.debug("apply video change", ratio);
    }

    /**
     * Returns true only while a callback waits and the frame width is 0 or less, which makes
     * reportStats poll again after 100 ms. Once the width is positive the callback is cleared
     * before it is invoked, so it fires at most once per setCallback.
     */
    private boolean applyPendingCallback(StatsSnapshot snapshot) {
        if (pendingCallback != null) {
            int w = snapshot.getWidth();
            if (w <= 0) {
                return true;
            }
            StatsCallback listener = pendingCallback;
            pendingCallback = null;
            if (listener != null) listener.onStatsReady(w,
                    snapshot.getHeight(), snapshot.getVideoCodec(), snapshot.getDecoder());
        }
        return false;
    }

    private void reportStats(StatsSnapshot snapshot) {
        if(!running) {
            return;
        }
        long delay = 1000;
        // Invalid stats or analytics turned off skip all reporting, but the poll is still
        // rescheduled at 1000 ms.
        if (snapshot.hasStats() && AppConfig.getInstance().getConfig().analyticsEnabled) {
            if (applyPendingCallback(snapshot)) {
                delay = 100;
            }
            // Rows and the lag monitor are limited to snapshots at least 1000 apart in stats
            // timestamp, while lastSnapshot, the status listener and listeners update on every
            // valid poll. So the delta in buildReport is taken against the immediately preceding
            // poll, which may be only 100 ms old during the callback wait.
            if (snapshot.stats.getTimestamp() - lastStatTime >= 1000) {
                HashMap<String, Object> stats = snapshot.buildReport(streamConfig,
                        lastSnapshot);
                if (stats != null) {
                    statsBuffer.add(stats);
                }
                this.lastStatTime = snapshot.stats.getTimestamp();
                lagMonitor.update(snapshot);
            }
            lastSnapshot = snapshot;
            VideoSession.StateCallback l = statListener;
            if (l != null) {
                l.updateStateData(snapshot.toReport());
            }

            notifyListeners(snapshot);

            // Batch size comes from server config; e.g. with 10, the tenth stored row triggers a
            // send.
            if (statsBuffer.size() >= AppConfig.getInstance().getServerConfig().reportBatchSize) {
                flushStats();
            }
        }
        // Removing first keeps at most one pending run of this reporter, so extra replies or
        // starts do not multiply the poll chain.
        mainHandler.removeCallbacks(this);
        mainHandler.postDelayed(this, delay);
    }

    public void setPlayId(String id) {
        playId = id;
    }

    public final void setRtcSession(String session) {
        rtcSession = session;
    }

    @Override
    public void setListener(@Nullable VideoSession.StateCallback l) {
        this.statListener = l;
    }

    private final HashSet<StatsListener> listeners = new HashSet<>(2);

    /**
     * Replaces any callback still waiting; only the latest one is fired.
     */
    public final void setCallback(StatsCallback callback) {
        pendingCallback = callback;
    }

    private JankMonitor mMonitor;
    /**
     * Does nothing unless a player is given and the config is ready. An empty merchant code is
     * stored as null so rows omit the key, and the observer is removed before being added again so
     * repeated starts keep one registration. run() starts polling before fetchPlayingGame, so
     * early rows may still carry the previous play id.
     */
    final void start(StreamConfig config, @Nullable RtcCallbacks player) {
        if (player == null) return;
        if (config == null || !config.isReady()) return;
        clearSnapshot();
        running = true;
        streamConfig = config;
        this.player = player;
        userId = AppConfig.getInstance().getAccount().getUid();
        merchantCode = AppConfig.getInstance().getConfig().merchantCode;
        if (TextUtils.isEmpty(merchantCode)) {
            merchantCode = null;
        }

        platform = AppConfig.getInstance().getConfig().getClientType();

        unobserveVip();
        if (vipObserver == null) {
            vipObserver = this::onVipInfo;
        }
        AnalyticsManager.getGamePlaying().getFirstPlaying().observeForever(vipObserver);

        // The benchmark config JSON is logged and parsed into the jank config; the monitor then
        // becomes the render handler, which release stops and clears.
        String configJson = ConfigStore.getString("generic_config",  "benchmark_config");
        Logger.info("RenderStatistics", configJson);
        final JankMonitor monitor = new JankMonitor();
        final JankMonitor.JankConfig jankConfig = new JankMonitor.JankConfig(configJson);
        monitor.attach(this, jankConfig);
        Core.setRenderHandler(monitor);
        mMonitor = monitor;

        RefresherRegistry.register(networkInfo);

        run();
        fetchPlayingGame();
    }

    /**
     * Only reaches a monitor created by start; before start the task is dropped.
     */
    public final void postToBenchmark(Runnable task) {
        if (mMonitor != null) mMonitor.setPendingTask(task);
    }

    /**
     * A null leaves the previous tag; the tag only appears in the debug status text.
     */
    @Deprecated
    final void setDeviceTag(String tag) {
        if (tag != null) {
            this.deviceTag = tag;
        }
    }

    /**
     * Also the Runnable reposted by reportStats, so each call is one poll; with no player it
     * returns and the loop stops.
     */
    @Override
    public final void run() {
        RtcCallbacks player = this.player;
        if (player == null) return;
        player.getStats(json -> onStats(RtcStats.fromJson(json)));
    }

    /**
     * running false and removeCallbacks stop further polls first; then the render handler is
     * stopped and cleared, and any remaining rows are flushed before the refresher is
     * unregistered.
     */
    final void release() {
        running = false;
        mainHandler.removeCallbacks(this);
        pendingCallback = null;
        unobserveVip();
        Core.getRenderHandler().stop();
        Core.setRenderHandler(null);
        flushStats();
        RefresherRegistry.unregister(networkInfo);
    }
}
