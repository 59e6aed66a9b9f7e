/*
 * Sentry options callback that reads the trace sample rate from Monitor.settings and turns off
 * view-hierarchy attachment and user-interaction tracing.
 */
package com.netease.android.cloudgame.crash

import com.netease.cloudgame.tv.support.Monitor
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.Sentry
import io.sentry.SentryOptions

internal class SentryTraceConfigurer<T : SentryOptions> : Sentry.OptionsConfiguration<SentryAndroidOptions> {
    companion object {
        val instance = SentryTraceConfigurer<SentryOptions>()
    }

    override fun configure(it: SentryAndroidOptions) {
        // When the setting is absent, the 0.01 default samples about 1 in 100 transactions.
        val sampleRate = Monitor.settings.getFloat("global_setting_tv", "sentry_trace_sample_rate", 0.01f).toDouble()
        it.tracesSampleRate = sampleRate
        it.isAttachViewHierarchy = false
        it.isEnableUserInteractionTracing = false
    }
}
