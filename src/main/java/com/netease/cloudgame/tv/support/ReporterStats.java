/*
 * Reads report columns from a monitor's metrics. getDecodedBitrate also stores the current
 * progress and time back, so each call measures from the previous one.
 */
package com.netease.cloudgame.tv.support;

import com.quavino.gaming.hex.PerformanceMonitor;

/**
 * Report columns read from a stats reporter's metrics (StreamStatsReporter): the air round trip and the rate of the
 * background download (d_bitrate, kbit/s since the last row, from the download_progress bytes).
 */
public final class ReporterStats {
    private ReporterStats() {
    }

    public static long getAirRtt(PerformanceMonitor owner) {
        return owner.getMetric(PerformanceMonitor.PerformanceMetric.air_rtt);
    }

    public static long getDecodedBitrate(PerformanceMonitor owner) {
        long now = System.currentTimeMillis();
        long progress = owner.getMetric(PerformanceMonitor.PerformanceMetric.download_progress);
        long lastProgress = owner.getMetric(PerformanceMonitor.PerformanceMetric.last_download_progress);
        long lastTime = owner.getMetric(PerformanceMonitor.PerformanceMetric.last_download_time);
        owner.setMetric(PerformanceMonitor.PerformanceMetric.last_download_progress, progress);
        owner.setMetric(PerformanceMonitor.PerformanceMetric.last_download_time, now);
        // Returns 0 on the first call, when the clock did not advance, or when progress went
        // backwards; the stored sample is updated all the same.
        if (lastTime <= 0 || now <= lastTime || progress < lastProgress) {
            return 0;
        }
        // Bytes times 8 over milliseconds gives kbit/s: 250000 bytes in 1000 ms gives 2000.
        return (progress - lastProgress) * 8 / (now - lastTime);
    }
}
