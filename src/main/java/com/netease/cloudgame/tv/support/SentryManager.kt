package com.netease.cloudgame.tv.support

import android.app.Application
import android.os.Build
import android.util.Log
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.j0
import io.sentry.n1
import io.sentry.protocol.z
import io.sentry.t1
import io.sentry.v2

/**
 * The values are stored at init so that reinitialize can rebuild the options with the full profile
 * while keeping the same dsn, release and callbacks.
 */
object SentryManager {
    private var dsn: String? = null
    private var environment: String? = null
    private var release: String? = null
    private var userInfo: z? = null
    private var scopeCallback: SentryScopeConfigurer? = null
    private var optionsConfigurator: t1.a<SentryAndroidOptions>? = null
    private var application: Application? = null
    private var eventProcessor: SentryEventProcessor? = null

    // 拼接在 release 之后的后缀
    private var releaseSuffix: String = ""

    // 基础配置，包含日志和 release
    private fun configureMinimalOptions(options: SentryAndroidOptions) {
        // Every breadcrumb, tracing and view capture option is turned off here, so startup reports
        // errors only and stays cheap.
        options.dsn = dsn
        options.environment = environment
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

        options.setEnableTracing(false)
        options.logger = ForwardingLogger()
        eventProcessor?.let { options.addEventProcessor(it) }
    }

    // 完整配置
    private fun configureFullOptions(options: SentryAndroidOptions) {
        options.dsn = dsn
        options.environment = environment
        options.release = "$release$releaseSuffix"
        // The full profile syncs scope and records breadcrumbs, interactions and lifecycle traces.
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
        // With tracing on, 0.01 samples about 1 in 100 transactions.
        options.setTracesSampleRate(0.01)

        options.logger = ForwardingLogger()
        eventProcessor?.let { options.addEventProcessor(it) }
    }

    fun init(
        app: Application,
        dsn: String,
        environment: String,
        release: String,
        eventProcessor: SentryEventProcessor?,
        optionsConfigurator: t1.a<SentryAndroidOptions>?
    ) {
        this.application = app
        this.dsn = dsn
        this.environment = environment
        this.release = release
        this.eventProcessor = eventProcessor
        this.optionsConfigurator = optionsConfigurator

        // 初始化时使用基础配置
        j0.d(SentryInitContext(app)) { options ->
            configureMinimalOptions(options)
            // The caller's configurator runs after the defaults, so it can override any of them.
            optionsConfigurator?.a(options)
        }
    }

    /**
     * 重新初始化 Sentry，启用完整配置
     */
    fun reinitialize(callback: t1.a<SentryAndroidOptions>?) {
        // Does nothing when init was never called, because no Application is stored yet.
        val app = application ?: return
        // The scope is not kept across this second init, so the stored scope callback and user are
        // applied again afterwards.
        j0.d(app) { options ->
            configureFullOptions(options)
            optionsConfigurator?.a(options)
            // The per-call callback runs last and takes precedence over both the full profile and
            // the init configurator.
            callback?.a(options)
        }

        scopeCallback?.let { t1.g(it) }
        userInfo?.let { user ->
            t1.g(object : SentryScopeConfigurer {
                override fun configure(scope: n1) {
                    scope.v(user)
                }
            })
        }
    }

    fun setScopeCallback(scopeCallback: SentryScopeConfigurer) {
        this.scopeCallback = scopeCallback
        // The callback is stored as well as applied, so reinitialize can apply it again.
        t1.g(scopeCallback)
    }

    /**
     * This reads userInfo each time it runs, so it always applies the most recently set user.
     */
    private object CurrentUserScopeSetter : SentryScopeConfigurer {
        override fun configure(scope: n1) {
            scope.v(userInfo)
        }
    }

    fun setUserId(userId: String) {
        // The user is stored so that reinitialize can set it on the new scope.
        userInfo = z().apply { n(userId) }
        t1.g(CurrentUserScopeSetter)
    }

    class ForwardingLogger : com.netease.cloudgame.tv.support.SentryLogger {
        override fun isEnabled(level: v2?): Boolean {
            // A null level counts as enabled; DEBUG and below are filtered out.
            return level?.let { it > v2.DEBUG } != false
        }

        override fun log(level: v2, message: String, vararg args: Any?) {
            // The message is formatted with String.format, so any literal "%" in it must be
            // escaped.
            val strMessage = String.format(message, *args)
            // DEBUG, INFO and WARNING all go to info; every level above ERROR goes to fatal.
            when (level) {
                v2.DEBUG,
                v2.INFO,
                v2.WARNING -> Logger.info("Sentry", strMessage)

                v2.ERROR -> Logger.error("Sentry", strMessage)
                else -> Logger.fatal("Sentry", strMessage)
            }
        }

        override fun log(level: v2, throwable: Throwable?, message: String, vararg args: Any?) {
            val strMessage = String.format(message, *args)
            // The arguments are formatted before delegating, so the three-argument overload
            // receives a finished message.
            log(level, strMessage, throwable)
        }

        override fun log(level: v2, message: String, throwable: Throwable?) {
            when (level) {
                v2.DEBUG,
                v2.INFO,
                v2.WARNING -> Logger.infoWithTrace("Sentry", message, Log.getStackTraceString(throwable))

                v2.ERROR -> Logger.errorWithTrace("Sentry", message, Log.getStackTraceString(throwable))
                else -> Logger.fatalWithTrace("Sentry", message, Log.getStackTraceString(throwable))
            }
        }
    }
}
