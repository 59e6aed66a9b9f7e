/*
 * Builds the main dispatcher once, when the object initializes. Factories come from
 * FastServiceLoader or the standard ServiceLoader, chosen by a boolean property that defaults to
 * true. Any exception during loading produces a missing dispatcher carrying that error.
 */
package com.netease.cloudgame.tv.support

import java.util.ServiceLoader
import kotlinx.coroutines.internal.MainDispatcherFactory

internal object MainDispatcherLoader {
    private val FAST_SERVICE_LOADER_ENABLED = getBool("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val dispatcher: MainDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainDispatcher {
        return try {
            val factories = if (FAST_SERVICE_LOADER_ENABLED) {
                FastServiceLoader.loadMainDispatcherFactory()
            } else {
                ServiceLoader.load(MainDispatcherFactory::class.java, MainDispatcherFactory::class.java.classLoader)
                    .iterator().asSequence().toList()
            }
            // Only the factory with the highest loadPriority is asked to create the dispatcher. If
            // the list is empty or creation yields null, a missing dispatcher without a cause is
            // used.
            factories.maxByOrNull { it.loadPriority }?.tryCreateDispatcher(factories)
                ?: createMissingDispatcher()
        } catch (e: Throwable) {
            // Service loader can throw an exception as well
            createMissingDispatcher(e)
        }
    }
}
