/*
 * Sets up Sentry crash reporting for the app and hooks every event it sends. init passes the DSN,
 * the release environment, the version, the event processor and the debug options to
 * SentryManager, then installs scope tags and the user id. onPrivacyAgree reinitializes Sentry
 * with the tracing options. The event processor shows a crash screen for crashed events and marks
 * errored events in per-process shared preferences. In the main process it also attaches provider
 * values before handing the event to the before-send hooks, and checkAndClearProcessState reads
 * and removes that mark on a later launch.
 */
package com.netease.android.cloudgame.crash

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.edit
import com.netease.cloudgame.tv.support.AppExitHelper
import com.netease.cloudgame.tv.support.AppInfoUtils
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.SentryBeforeSendHooks
import com.netease.cloudgame.tv.support.SentryManager
import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.protocol.SentryTransaction

object CrashReporter {
    private val TAG = "CrashMonitor"
    private val dsn = "https://PUBLIC_KEY@sentry.example/144"
    private val infoProviders = mutableListOf<ReportInfoProvider>()

    private val eventProcessor = object : EventProcessor {
        override fun process(event: SentryEvent, hint: Hint): SentryEvent? {
            if (event.isCrashed) {
                Logger.d(TAG, "Crash Found!")
                // Prefers the full stack trace of the throwable; without one it falls back to the
                // message of the first exception, and it is null if neither exists.
                val throwableStr = event.throwable?.let { Log.getStackTraceString(it) }
                    ?: event.exceptions?.firstOrNull()?.value
                Logger.d(
                    TAG,
                    "$throwableStr"
                )
                // Writes buffered log output out before the crash screen is launched.
                Logger.flush()
                // The crash screen shows the trace; it runs in its own process, as this one ends.
                CGApp.appContext.startActivity(Intent(CGApp.appContext, EscapeTunnelActivity::class.java)
                    .putExtra("I", throwableStr).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }

            if (event.isErrored) {
                // Record the error for this process so the next launch can detect it
                val processName = AppExitHelper.processName()
                // The preferences file is named after the process, so each process keeps its own
                // error record.
                val sp = CGApp.appContext.getSharedPreferences(processName, Context.MODE_PRIVATE)
                // commit = true writes synchronously, so the record is stored before the processor
                // returns.
                sp.edit(commit = true) {
                    putString("process_name", processName)
                    putLong("launch_time", CGApp.startTime)
                }

                // Events from other processes get no crash_report_info context.
                if (AppExitHelper.isMainProcess()) {
                    val map = hashMapOf<String, Any?>()
                    // Merges provider results by enum name, so {has_ad: true} becomes "has_ad" ->
                    // true. A later provider overwrites an earlier value for the same key, and a
                    // throwing provider is logged and skipped while the rest still run.
                    infoProviders.forEach { provider ->
                        try {
                            provider.collect().forEach {
                                map[it.key.name] = it.value
                            }
                        } catch (e: Throwable) {
                            Logger.e(TAG, e)
                        }
                    }
                    event.contexts["crash_report_info"] = map
                }
            }
            // Sentry sends whatever the hook returns, and under the EventProcessor contract a null
            // result drops the event.
            return SentryBeforeSendHooks.beforeSendEvent(this, event, hint)
        }

        override fun process(transaction: SentryTransaction, hint: Hint): SentryTransaction? {
            // Transactions skip the crash and error handling and only pass through the hook.
            return SentryBeforeSendHooks.beforeSendTransaction(this, transaction, hint)
        }
    }

    // Returns whether an error was recorded for this process, then clears the record
    fun checkAndClearProcessState(): Boolean {
        val processName = AppExitHelper.processName()
        val sp = CGApp.appContext.getSharedPreferences(processName, Context.MODE_PRIVATE)
        // The map is cleared after reading, so the next check returns false unless a new error is
        // recorded.
        val exitNormally = sp.contains("process_name")
        sp.edit {
            clear()
        }
        return exitNormally
    }

    fun init(app: Application, userId: String) {
        Logger.i(TAG, "init")
        SentryManager.init(app, dsn, "release", AppInfoUtils.sentryVersionName(), eventProcessor, SentryDebugConfigurer.instance)
        SentryManager.setScopeCallback(SentryTagConfigurer.instance)
        SentryManager.setUserId(userId)
    }

    fun setUserId(userId: String) {
        SentryManager.setUserId(userId)
    }

    /**
     * Ends the running session and starts a new one, which carries the user set last.
     */
    fun updateSession() {
        Sentry.endSession()
        Sentry.startSession()
    }

    fun isEnabled(): Boolean {
        return Sentry.isEnabled()
    }

    fun onPrivacyAgree() {
        Logger.i(TAG, "onPrivacyAgree")
        // SentryTraceConfigurer options are applied only through this call, after privacy consent.
        SentryManager.reinitialize(SentryTraceConfigurer.instance)
    }

    /**
     * SentryTagConfigurer uses these constant names as Sentry scope tag keys.
     */
    enum class ReportTag {
        process,
        channel,
        revision,
    }

    /**
     * These constant names become keys inside the crash_report_info context.
     */
    enum class ContextKey {
        has_ad,
    }

    interface ReportInfoProvider {
        fun collect(): Map<ContextKey, Any?>
    }
}
