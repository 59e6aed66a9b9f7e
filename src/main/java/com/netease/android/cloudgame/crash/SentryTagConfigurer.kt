package com.netease.android.cloudgame.crash

import com.netease.cloudgame.tv.support.ScopeCallback
import com.netease.cloudgame.tv.support.AppInfoUtils
import com.netease.cloudgame.tv.support.AppExitHelper
import com.netease.android.cloudgame.utils.DeviceUtils
import io.sentry.n1

internal class SentryTagConfigurer : ScopeCallback {
    companion object {
        val instance = SentryTagConfigurer()
    }

    /**
     * Tags every scope with the process name, channel and revision, using the ReportTag enum names
     * as keys.
     */
    override fun configure(it: n1) {
        it.t(CrashReporter.ReportTag.process.name, AppExitHelper.processName())
        it.t(CrashReporter.ReportTag.channel.name, DeviceUtils.channel())
        it.t(CrashReporter.ReportTag.revision.name, AppInfoUtils.revision())
    }
}
