/*
 * Measures frame pacing from render callbacks and periodically hands jank statistics to a
 * PerformanceMonitor. onFrameStart measures the interval between frame starts, and onFrameRendered
 * measures the time from start to render. onReport packages these into a JankReport that is
 * applied on the main thread, then arms firstFrame so the next frame start clears the per-period
 * statistics. attach must supply the listener before reports are produced, and onRelease stops
 * them.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.HttpClientHolder;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MiniConfig;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.RenderCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JankMonitor extends RenderCallback {

    public static class JankReport implements Runnable {
        private final PerformanceMonitor listener;
        /**
         * renderMs receives the average render time in ms computed by onReport, despite the
         * constructor parameter's name.
         */
        private final long renderMs, littleLagsCount, bigLagsCount, littleLagsTime, bigLagsTime, currentLagsScore, fpsDisplayed;
        private boolean isSeriousLags = false;
        private int jankCount = 0, jank1Count = 0, jank2Count = 0, jank3Count = 0, jank4Count = 0;

        private JankReport(PerformanceMonitor listener, long renderTimeNs, long littleLagsCount, long bigLagsCount, long littleLagsTimeNs,
                           long bigLagsTimeNs, long currentLagsScore, long fpsDisplayed) {
            this.listener = listener;
            this.renderMs = renderTimeNs;
            this.littleLagsCount = littleLagsCount;
            this.bigLagsCount = bigLagsCount;
            this.littleLagsTime = littleLagsTimeNs;
            this.bigLagsTime = bigLagsTimeNs;
            this.currentLagsScore = currentLagsScore;
            this.fpsDisplayed = fpsDisplayed;
        }

        /**
         * On a JSONException it returns "", and run then skips the jank_count metric.
         */
        public String toJson(int jankCount, int jank1Count, int jank2Count, int jank3Count, int jank4Count) {
            String json = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("jankCount", jankCount);
                jsonObject.put("jank1Count", jank1Count);
                jsonObject.put("jank2Count", jank2Count);
                jsonObject.put("jank3Count", jank3Count);
                jsonObject.put("jank4Count", jank4Count);
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public void submit() {
            // Defers run() to the main thread, where the listener is updated.
            NApiHelper.runOnMainThread(this);
        }

        @UiThread
        @Override
        public void run() {
            if (listener == null) return;
            listener.setMetric(PerformanceMonitor.PerformanceMetric.render_ms, renderMs);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.little_lags_count, littleLagsCount);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.big_lags_count, bigLagsCount);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.little_lags_time, littleLagsTime);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.big_lags_time, bigLagsTime);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.current_lags_score, currentLagsScore);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.is_serious_lags, isSeriousLags);
            listener.setMetric(PerformanceMonitor.PerformanceMetric.fps_displayed, fpsDisplayed);
            String jsonStr = toJson(jankCount, jank1Count, jank2Count, jank3Count, jank4Count);
            if (!TextUtils.isEmpty(jsonStr)) {
                listener.setMetric(PerformanceMonitor.PerformanceMetric.jank_count, jsonStr);
            }
        }
    }

    public static class JankConfig {
        public int littleLagsPenalty = -10;
        public int bigLagsPenalty = -50;
        public int littleLagsThresholdNs = 120 * 1000000;
        public int bigLagsThresholdNs = 400 * 1000000;
        /**
         * Multiplying by 1000 and then by 1,000,000 converts a value in seconds to nanoseconds;
         * for example, 3 becomes 3,000,000,000 ns.
         */
        public long fpsThresholdNs = MiniConfig.INSTANCE.getWeakNetSeniorContinueTime() * 1000L * 1000000L;

        // Frame interval buckets used to count janks of increasing severity
        public int frameThresholdNs = 83 * 1000000;
        public int jank1ThresholdNs = 120 * 1000000;
        public int jank2ThresholdNs = 200 * 1000000;
        public int jank3ThresholdNs = 500 * 1000000;

        JankConfig() {}

        /**
         * Only the two penalties and two lag thresholds are read from JSON; the other fields keep
         * their defaults. The ms values are multiplied into an int, so only values up to 2147 ms
         * fit.
         */
        public JankConfig(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) return;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                littleLagsPenalty = jsonObject.optInt("little_lags_penalty", littleLagsPenalty);
                bigLagsPenalty = jsonObject.optInt("big_lags_penalty", bigLagsPenalty);
                littleLagsThresholdNs = jsonObject.optInt("little_lags_threshold_ms", 120) * 1000000;
                bigLagsThresholdNs = jsonObject.optInt("big_lags_threshold_ms", 400) * 1000000;
            } catch (JSONException ignored) {}
        }
    }

    /**
     * These fields are volatile because they are written from attach, setPendingTask and onRelease
     * while the worker-thread callbacks read them. The counters below are touched only by those
     * callbacks.
     */
    private volatile PerformanceMonitor listener = null;
    private volatile Runnable pendingTask;
    @NonNull
    private volatile JankConfig config = new JankConfig();
    private volatile boolean firstFrame = true;

    private long lastFrameTime = 0, totalFrameTime = 0;
    private int frameCount = 0;
    private int littleLagCount = 0, bigLagCount = 0;
    private long littleLagTime = 0, bigLagTime = 0;
    /**
     * Starts at 100 and drops by a penalty for each lag. For example, one big lag and two little
     * lags give 100 - 50 - 20 = 30.
     */
    private int lagScore = 100;

    private int totalFrames = 0, overFrameCount = 0, littleLagFrames = 0, jank2Count = 0, jank3Count = 0, jank4Count = 0;

    public final void attach(PerformanceMonitor listener, @NonNull JankConfig config) {
        this.listener = listener;
        this.config = config;
    }

    public final void setPendingTask(Runnable pendingTask) {
        this.pendingTask = pendingTask;
    }

    @Override
    public void onRelease() {
        listener = null;
        pendingTask = null;
    }

    @WorkerThread
    @Override
    public void onFrameRendered() {
        long now = System.nanoTime();
        // lastFrameTime was set by onFrameStart, so this delta is the time from frame start to
        // render.
        long deltaTime =  now - lastFrameTime;
        totalFrameTime += deltaTime;
        ++frameCount;
        // The field is read into a local and cleared before execution, so a task set once runs
        // once, on the HttpClientHolder executor.
        if(pendingTask != null) {
            Runnable task = pendingTask;
            if (task != null) {
                pendingTask = null;
                HttpClientHolder.execute(task);
            }
        }
    }

    @WorkerThread
    @Override
    public void onFrameStart() {
        ++totalFrames;
        long now = System.nanoTime();
        long deltaTime =  now - lastFrameTime;
        lastFrameTime = now;
        // Bucketing happens before the firstFrame check, so the first interval of a period still
        // counts in the jank buckets but not in the lag counts or score.
        classifyFrame(deltaTime);

        if (firstFrame) {
            firstFrame = false;
            resetStatistics();
            return;
        }

        // The big threshold is tested first, so a 450 ms gap counts only as a big lag with default
        // thresholds, never as both.
        if (deltaTime >= config.bigLagsThresholdNs) {
            ++bigLagCount;
            // Accumulated lag time is kept in ns as a long.
            bigLagTime += deltaTime;
            lagScore += config.bigLagsPenalty;
        } else if (deltaTime >= config.littleLagsThresholdNs) {
            ++littleLagCount;
            littleLagTime += deltaTime;
            lagScore += config.littleLagsPenalty;
        }
    }

    @WorkerThread
    @Override
    public void onReport() {
        if (listener != null) {
            JankReport jankReport;
            // No frame started since the last report, so fixed values are sent: render -1, one big
            // lag totalling 1000 ms, and score 0.
            if (firstFrame) {
                jankReport = new JankReport(listener, -1, 0, 1,
                        0, 1000, 0, totalFrames);
            } else {
                // Nanoseconds are divided to ms first and then by the count. For example,
                // 48,000,000 ns over 3 frames gives 16 ms.
                long avgRenderMs = (frameCount <= 0) ? -1 : totalFrameTime / 1000000 / frameCount;
                jankReport = new JankReport(listener, avgRenderMs, littleLagCount, bigLagCount, littleLagTime / 1000000,
                        bigLagTime / 1000000, Math.max(lagScore, 0), totalFrames);
                if(lagScore < 100) {
                    Logger.logFields("RenderStatistics :low score occur",
                            frameCount, littleLagCount, littleLagTime / 1000000,
                            bigLagCount, bigLagTime / 1000000, lagScore);
                }
            }

            final long deltaTime = System.nanoTime() - lastFrameTime;
            if (AppConfig.getInstance().getConfig().reportEnabled) {
                // A lag is serious when at least one frame has started and the time since the
                // latest frame start reaches fpsThresholdNs.
                jankReport.isSeriousLags = lastFrameTime > 0 && deltaTime >= config.fpsThresholdNs;
                jankReport.jankCount = overFrameCount;
                jankReport.jank1Count = littleLagFrames;
                jankReport.jank2Count = jank2Count;
                jankReport.jank3Count = jank3Count;
                jankReport.jank4Count = jank4Count;
                // The bucket counters are reset only when reporting is enabled; otherwise they
                // keep accumulating across periods.
                overFrameCount = 0;
                littleLagFrames = 0;
                jank2Count = 0;
                jank3Count = 0;
                jank4Count = 0;
            } else {
                jankReport.isSeriousLags = false;
            }
            jankReport.submit();
        }
        // Runs even without a listener, so each period's fps_displayed counts only the frame
        // starts since the previous report.
        totalFrames = 0;
        firstFrame = true;
    }

    private void resetStatistics() {
        totalFrameTime = 0;
        frameCount = 0;
        littleLagCount = 0;
        bigLagCount = 0;
        littleLagTime = 0;
        bigLagTime = 0;
        lagScore = 100;
    }

    private void classifyFrame(long duration) {
        // overFrameCount counts every frame above frameThresholdNs, and each such frame also falls
        // into exactly one bucket. For example, a 150 ms frame increments overFrameCount and
        // jank2Count.
        if (duration > config.frameThresholdNs) {
            ++overFrameCount;
        }
        if (duration > config.frameThresholdNs && duration <= config.jank1ThresholdNs) {
            ++littleLagFrames;
        } else if (duration > config.jank1ThresholdNs && duration <= config.jank2ThresholdNs) {
            ++jank2Count;
        } else if (duration > config.jank2ThresholdNs && duration <= config.jank3ThresholdNs) {
            ++jank3Count;
        } else if (duration > config.jank3ThresholdNs) {
            ++jank4Count;
        }
    }
}
