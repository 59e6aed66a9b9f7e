/*
 * Defines a store, read and written on the UI thread, for download, latency, lag and frame metrics
 * keyed by PerformanceMetric, plus a slot for a video-session state listener.
 */
package com.quavino.gaming.hex;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.netease.cloudgame.tv.support.VideoSession;

public interface PerformanceMonitor{
    enum PerformanceMetric {
        download_progress,
        last_download_progress,
        last_download_time,

        air_rtt,
        render_ms,

        little_lags_count,
        big_lags_count,
        little_lags_time,
        big_lags_time,
        current_lags_score,
        is_serious_lags,

        fps_displayed,
        jank_count,
    }

    /**
     * Interface fields are implicitly static and final, so this is a single timestamp taken when
     * the interface is initialized and shared by all implementations.
     */
    long startTimeMillis = System.currentTimeMillis();

    @UiThread
    void setMetric(PerformanceMetric metric, Object value);

    @UiThread
    Long getMetric(PerformanceMetric metric);

    void setListener(@Nullable VideoSession.StateCallback listener);
}
