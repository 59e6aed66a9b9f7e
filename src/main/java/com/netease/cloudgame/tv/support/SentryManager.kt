/*
 * Starts Sentry in two stages. init stores the DSN, environment, release and hooks, then starts
 * Sentry with tracing, breadcrumbs and scope sync off. reinitialize restarts it from those stored
 * values with the full feature set. init must run first, since reinitialize returns without acting
 * until an application is stored. The scope callback and user id are kept so reinitialize can
 * apply them again, and Sentry's own log output is passed through ForwardingLogger into Logger.
 */
package com.netease.cloudgame.tv.support

import android.app.Application
import android.os.Build
import android.util.Log
import io.sentry.EventProcessor
import io.sentry.ILogger
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.User

object SentryManager {
    /**
     * init sets these fields and both configure functions read them, so a restart keeps the same
     * DSN, environment and release.
     */
    private var dsn: String? = null
    private var environment: String? = null
    private var release: String? = null
    private var userInfo: User? = null
    /**
     * This is the last callback given to setScopeCallback, which reinitialize applies again.
     */
    private var scopeCallback: ScopeCallback? = null
    private var optionsConfigurator: Sentry.OptionsConfiguration<SentryAndroidOptions>? = null
    /**
     * It stays null until init runs, and reinitialize does nothing while it is null.
     */
    private var application: Application? = null
    private var eventProcessor: EventProcessor? = null

    // 拼接在 release 之后的后缀
    private var releaseSuffix: String = ""

    // 基础配置，包含日志和 release
    private fun configureMinimalOptions(options: SentryAndroidOptions) {
        options.dsn = dsn
        options.environment = environment
        // The suffix is appended with no separator, so release "1.2" and suffix "-tv" give
        // "1.2-tv".
        options.release = "$release$releaseSuffix"
        options.isEnableScopeSync = false

        options.isEnableFramesTracking = false
        options.isAttachViewHierarchy = false
        options.isEnableSystemEventBreadcrumbs = false
        options.isEnableUserInteractionTracing = false
        options.isEnableUserInteractionBreadcrumbs = false
        options.isEnableAutoActivityLifecycleTracing = false
        options.isEnableActivityLifecycleTracingAutoFinish = false
        options.isEnableActivityLifecycleBreadcrumbs = false

        // Tracing stays off in this stage; only configureFullOptions turns it on, with a sample
        // rate.
        options.setEnableTracing(false)
        options.setLogger(ForwardingLogger())
        eventProcessor?.let { options.addEventProcessor(it) }
    }

    // 完整配置
    private fun configureFullOptions(options: SentryAndroidOptions) {
        options.dsn = dsn
        options.environment = environment
        options.release = "$release$releaseSuffix"
        options.isEnableScopeSync = true

        // Android O 及以上才开启
        options.isEnableFramesTracking = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        options.isAttachViewHierarchy = true
        options.isEnableSystemEventBreadcrumbs = true
        options.isEnableUserInteractionTracing = true
        options.isEnableUserInteractionBreadcrumbs = true
        options.isEnableAutoActivityLifecycleTracing = true
        options.isEnableActivityLifecycleTracingAutoFinish = true
        options.isEnableActivityLifecycleBreadcrumbs = true

        options.setEnableTracing(true)
        // A rate of 0.01 samples about one transaction in a hundred.
        options.setTracesSampleRate(0.01)

        options.setLogger(ForwardingLogger())
        eventProcessor?.let { options.addEventProcessor(it) }
    }

    fun init(
        app: Application,
        dsn: String,
        environment: String,
        release: String,
        eventProcessor: EventProcessor?,
        optionsConfigurator: Sentry.OptionsConfiguration<SentryAndroidOptions>?
    ) {
        this.application = app
        this.dsn = dsn
        this.environment = environment
        this.release = release
        this.eventProcessor = eventProcessor
        this.optionsConfigurator = optionsConfigurator

        // 初始化时使用基础配置
        SentryAndroid.init(app) { options ->
            configureMinimalOptions(options)
            // The caller's configurator runs after the defaults, so it can override any of them.
            optionsConfigurator?.configure(options)
        }
    }

    /**
     * 重新初始化 Sentry，启用完整配置
     */
    fun reinitialize(callback: Sentry.OptionsConfiguration<SentryAndroidOptions>?) {
        val app = application ?: return
        SentryAndroid.init(app) { options ->
            configureFullOptions(options)
            // Options apply in order: full defaults, then the configurator stored by init, then
            // this call's callback. The last one to set an option wins.
            optionsConfigurator?.configure(options)
            callback?.configure(options)
        }

        // The stored scope callback and user are applied again after the restart, so they hold
        // under the full configuration.
        scopeCallback?.let { Sentry.configureScope(it) }
        userInfo?.let { user ->
            Sentry.configureScope(object : ScopeCallback {
                override fun run(scope: Scope) {
                    scope.user = user
                }
            })
        }
    }

    fun setScopeCallback(scopeCallback: ScopeCallback) {
        this.scopeCallback = scopeCallback
        // The callback is applied now and also stored, so reinitialize can apply it again.
        Sentry.configureScope(scopeCallback)
    }

    /**
     * It reads userInfo each time it runs, so it sets whichever user was stored most recently.
     */
    private object CurrentUserScopeSetter : ScopeCallback {
        override fun run(scope: Scope) {
            scope.user = userInfo
        }
    }

    fun setUserId(userId: String) {
        // Only the id is set, and a later call replaces the whole previous User.
        userInfo = User().apply { id = userId }
        Sentry.configureScope(CurrentUserScopeSetter)
    }

    class ForwardingLogger : ILogger {
        override fun isEnabled(level: SentryLevel?): Boolean {
            // A null level counts as enabled; otherwise only levels above DEBUG pass, so INFO is
            // logged and DEBUG is not.
            return level?.let { it > SentryLevel.DEBUG } != false
        }

        override fun log(level: SentryLevel, message: String, vararg args: Any?) {
            // The message is formatted with its args first. DEBUG, INFO and WARNING then go to
            // info, ERROR to error, and any other level to fatal.
            val strMessage = String.format(message, *args)
            when (level) {
                SentryLevel.DEBUG,
                SentryLevel.INFO,
                SentryLevel.WARNING -> Logger.info("Sentry", strMessage)

                SentryLevel.ERROR -> Logger.error("Sentry", strMessage)
                else -> Logger.fatal("Sentry", strMessage)
            }
        }

        override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
            val strMessage = String.format(message, *args)
            // It formats first, then hands off to the three-argument overload, which holds the
            // level mapping.
            log(level, strMessage, throwable)
        }

        override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
            // The levels map as above, and the throwable's stack trace is passed as a separate
            // string.
            when (level) {
                SentryLevel.DEBUG,
                SentryLevel.INFO,
                SentryLevel.WARNING -> Logger.infoWithTrace("Sentry", message, Log.getStackTraceString(throwable))

                SentryLevel.ERROR -> Logger.errorWithTrace("Sentry", message, Log.getStackTraceString(throwable))
                else -> Logger.fatalWithTrace("Sentry", message, Log.getStackTraceString(throwable))
            }
        }
    }
}
