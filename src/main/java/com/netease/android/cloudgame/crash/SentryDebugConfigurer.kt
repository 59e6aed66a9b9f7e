package com.netease.android.cloudgame.crash

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.t1
import io.sentry.x2

internal class SentryDebugConfigurer<T : x2> : t1.a<SentryAndroidOptions> {
    companion object {
        val instance = SentryDebugConfigurer<x2>()
    }

    /**
     * Debug output stays off and the breadcrumb history is limited to the 30 most recent entries.
     */
    override fun a(options: SentryAndroidOptions) {
        options.isDebug = false
        options.maxBreadcrumbs = 30
    }
}
