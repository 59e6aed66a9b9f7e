/*
 * Registers and unregisters a frame-metrics listener directly on a Window; neither method uses the
 * manager argument.
 */
package com.netease.cloudgame.tv.support;

import android.os.Build;
import android.os.Handler;
import android.view.Window;

import androidx.annotation.RequiresApi;

public final class FrameMetricsHelper {
    /**
     * Requires API 24; frame metrics reach the listener on the thread of the given handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void addFrameMetricsListener(io.sentry.android.core.internal.util.SentryFrameMetricsCollector.WindowFrameMetricsManager manager, Window window, Window.OnFrameMetricsAvailableListener listener, Handler handler) {
        window.addOnFrameMetricsAvailableListener(listener, handler);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void removeFrameMetricsListener(io.sentry.android.core.internal.util.SentryFrameMetricsCollector.WindowFrameMetricsManager manager, Window window, Window.OnFrameMetricsAvailableListener listener) {
        window.removeOnFrameMetricsAvailableListener(listener);
    }
}
