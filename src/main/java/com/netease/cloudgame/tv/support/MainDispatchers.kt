/*
 * Creates the Main coroutine dispatcher from a factory. Any failure during creation becomes a
 * MissingMainDispatcher that carries the cause and the factory's hint, instead of a thrown
 * exception. fallbackEnabled is a constant true, so createMissingDispatcherError always returns
 * and its throwing branches never run. missingMainModule throws IllegalStateException naming the
 * dependency to add.
 */
@file:OptIn(InternalCoroutinesApi::class)

package com.netease.cloudgame.tv.support

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

private val fallbackEnabled : Boolean = true

@Suppress("REDUNDANT_ELSE_IN_WHEN")
private fun createMissingDispatcherError(cause: Throwable? = null, hintOnError: String? = null) : MissingMainDispatcher {
    if(fallbackEnabled) {
        return MissingMainDispatcher(cause, hintOnError)
    }

    when {
        cause != null -> throw cause
        else -> missingMainModule()
    }
}

fun missingMainModule(): Nothing {
    throw IllegalStateException(
        "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, " +
                "e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'"
    )
}

fun MainDispatcherFactory.tryCreateDispatcher(factories : List<MainDispatcherFactory>) : MainCoroutineDispatcher {
    return try {
        createDispatcher(factories)
    } catch (cause: Throwable) {
        createMissingDispatcherError(cause, hintOnError())
    }
}
