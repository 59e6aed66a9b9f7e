package com.netease.android.cloudgame.crash

import com.netease.cloudgame.tv.support.Monitor
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.t1
import io.sentry.x2

internal class SentryTraceConfigurer<T : x2> : t1.a<SentryAndroidOptions> {
    companion object {
        val instance = SentryTraceConfigurer<x2>()
    }

    override fun a(it: SentryAndroidOptions) {
        // The trace sample rate comes from remote settings and defaults to 0.01, which samples
        // about 1 in 100 transactions.
        val sampleRate = Monitor.settings.getFloat("global_setting_tv", "sentry_trace_sample_rate", 0.01f).toDouble()
        it.tracesSampleRate = sampleRate
        // Turns off view hierarchy capture and user interaction tracing.
        it.isAttachViewHierarchy = false
        it.isEnableUserInteractionTracing = false
    }
}
