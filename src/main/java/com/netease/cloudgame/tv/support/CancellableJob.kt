package com.netease.cloudgame.tv.support

import java.util.concurrent.CancellationException

/**
 * A job that can express its cancellation as a CancellationException.
 */
interface CancellableJob : CoroutineJob {
    fun toCancellationException(): CancellationException
}
