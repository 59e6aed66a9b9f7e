package com.netease.cloudgame.tv.support

/**
 * A job whose parent may be null; failed children never cancel it.
 */
internal class NonHandlingExceptionHandler(job: CoroutineJob?) : DefaultJob(job) {
    // A failed child is never handled here, so it does not cancel this job.
    override fun childCancelled(error: Throwable): Boolean = false
}
