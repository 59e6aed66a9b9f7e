/*
 * Scope callback that sets the process name, distribution channel and revision as Sentry scope
 * tags, keyed by the CrashReporter.ReportTag names.
 */
package com.netease.android.cloudgame.crash

import com.netease.cloudgame.tv.support.AppInfoUtils
import com.netease.cloudgame.tv.support.AppExitHelper
import com.netease.android.cloudgame.utils.DeviceUtils
import io.sentry.Scope
import io.sentry.ScopeCallback

internal class SentryTagConfigurer : ScopeCallback {
    companion object {
        val instance = SentryTagConfigurer()
    }

    override fun run(it: Scope) {
        // Each key is the enum constant name, for example "process".
        it.setTag(CrashReporter.ReportTag.process.name, AppExitHelper.processName())
        it.setTag(CrashReporter.ReportTag.channel.name, DeviceUtils.channel())
        it.setTag(CrashReporter.ReportTag.revision.name, AppInfoUtils.revision())
    }
}
