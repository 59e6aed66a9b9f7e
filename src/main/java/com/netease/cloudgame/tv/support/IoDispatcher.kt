/*
 * Singleton dispatcher whose io member is a LimitingDispatcher built over this dispatcher. Its
 * parallelism comes from the system property kotlinx.coroutines.io.parallelism, or else from
 * atLeast(64, getVersion()). close always throws.
 */
package com.netease.cloudgame.tv.support

import kotlinx.coroutines.CoroutineDispatcher

object IoDispatcher : SchedulerDispatcher() {
    fun getIoDispatcher(): CoroutineDispatcher = io
    private val io: CoroutineDispatcher = LimitingDispatcher(
        IoDispatcher, systemProp("kotlinx.coroutines.io.parallelism",
            atLeast(64, getVersion())),
        "Dispatchers.IO", 1)

    override fun close(): Unit =
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")

    override fun toString(): String = "Dispatchers.Default"
}
