/*
 * A coroutine Job that can also express itself as a CancellationException.
 */
package com.netease.cloudgame.tv.support

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job as CoroutineJob

interface CancellableJob : CoroutineJob {
    fun toCancellationException(): CancellationException
}
