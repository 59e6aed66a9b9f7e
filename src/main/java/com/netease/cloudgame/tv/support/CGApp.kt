/*
 * Holds process-wide state: the Application, a Handler on the main looper, an SdkConfig and the
 * time this object was first loaded. setApplication must run before any getter that reads
 * application or mainHandler, since both are lateinit and throw until they are set. In the same
 * way, setAppInfo must run before getAppInfo. The posting helpers send work to the main thread
 * through the handler that setApplication creates.
 */
package com.netease.cloudgame.tv.support

import android.app.Application
import android.content.res.Resources
import android.os.Handler
import android.os.Looper

/**
 * Application Info
 */
object CGApp {
    /**
     * Volatile so that a write from setApplication on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    lateinit var application: Application
        private set

    lateinit var mainHandler: Handler
        private set
    private var appInfo: SdkConfig? = null
    /**
     * Taken when the object is first initialized, which happens on the first access to CGApp
     * rather than when the process starts.
     */
    val startTime = System.currentTimeMillis()

    /** The application; Kotlin callers use both this call and the [application] property. */
    @JvmName("application")
    fun getApplication(): Application = application

    val appContext: Application
        get() = application

    fun getApplicationContext(): Application {
        // Throws UninitializedPropertyAccessException if setApplication has not been called yet.
        return application!!
    }

    fun getAppInfo(): SdkConfig {
        if (appInfo == null) {
            // Fails loudly instead of returning null when setAppInfo has not been called.
            throw IllegalAccessException("not set app info,have you called CGApp.INSTANCE.setAppInfo?")
        }
        return appInfo!!
    }

    fun setAppInfo(appInfo: SdkConfig) {
        this.appInfo = appInfo
    }



    fun setApplication(application: Application) {
        this.application = application
        mainHandler = Handler(Looper.getMainLooper())
    }

    val startedTime: Long
        get() = startTime

    @JvmName("mainHandler")
    fun getMainHandler(): Handler {
        return mainHandler!!
    }

    val resources: Resources
        get() = application!!.resources

    fun getString(resId: Int): String {
        return getApplicationContext().getString(resId)
    }

    /**
     * Runs the callback later on the main thread; what it returns is not used.
     */
    fun postCallback(callback: () -> Any?) {
        getMainHandler().post { callback() }
    }

    fun postCallback(callback: Runnable) {
        getMainHandler().post(callback)
    }

    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs at once and finishes before this call returns; on any
        // other thread it is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            block()
        } else {
            getMainHandler().post(MainThreadRunnable(block))
        }
    }

    private class MainThreadRunnable(private val block: () -> Unit) : Runnable {
        override fun run() {
            block()
        }
    }
}
