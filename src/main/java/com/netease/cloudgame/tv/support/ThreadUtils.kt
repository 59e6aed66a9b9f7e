/*
 * Forwards logging, main-thread posting and named background tasks to SpeedTestFacade, so Java
 * callers reach them as statics. log turns each null argument into the text "null" before it hands
 * the array over.
 */
package com.netease.cloudgame.tv.support

import android.os.Handler

/**
 * The speed-test library's log and thread helpers (SpeedTestFacade's log, postToMain and
 * runInThread) for the testers outside the facade.
 */
object ThreadUtils {
    @JvmField
    val mainHandler: Handler = SpeedTestFacade.mainHandler

    @JvmStatic
    fun log(level: Int, vararg objects: Any?) {
        SpeedTestFacade.log(level, *objects.map { it ?: "null" }.toTypedArray())
    }

    @JvmStatic
    fun postToMain(runnable: Runnable) {
        SpeedTestFacade.postToMain(runnable)
    }

    @JvmStatic
    fun runInThread(runnable: Runnable, taskName: String) {
        SpeedTestFacade.runInThread(runnable, taskName)
    }
}
