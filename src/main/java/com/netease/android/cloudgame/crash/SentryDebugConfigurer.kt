/*
 * Sentry options callback that turns off SDK debug logging and keeps at most 30 breadcrumbs.
 */
package com.netease.android.cloudgame.crash

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.Sentry
import io.sentry.SentryOptions

internal class SentryDebugConfigurer<T : SentryOptions> : Sentry.OptionsConfiguration<SentryAndroidOptions> {
    companion object {
        val instance = SentryDebugConfigurer<SentryOptions>()
    }

    override fun configure(options: SentryAndroidOptions) {
        options.isDebug = false
        options.maxBreadcrumbs = 30
    }
}
