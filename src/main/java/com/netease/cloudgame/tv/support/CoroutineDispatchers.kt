package com.netease.cloudgame.tv.support

import kotlinx.coroutines.CoroutineDispatcher

internal object CoroutineDispatchers {

    /**
     * Created once, when this object is first initialised.
     */
    @JvmStatic
    val Default: CoroutineDispatcher =
        createDefaultDispatcher()

    init {
        // evaluated for their initialization only; the values are not kept
        kotlinx.coroutines.g.e
        DefaultScheduler.IO
    }

    /**
     * Read on every access; the loader holds the single instance.
     */
    @JvmStatic
    val MainDispatcher: MainDispatcher
        get() = MainDispatcherLoader.dispatcher
}
