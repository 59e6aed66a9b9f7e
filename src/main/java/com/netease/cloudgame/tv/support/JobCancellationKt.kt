/*
 * Cancels this context's Job with the optional cause; with no Job, nothing happens.
 */
package com.netease.cloudgame.tv.support

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

fun CoroutineContext.cancelChild(cause: CancellationException? = null) {
    val job = this[Job]

    job?.cancel(cause)
}
