package com.netease.cloudgame.tv.support

/**
 * A job onto which a CancellableJob can be attached.
 */
interface JobAttacher : CoroutineJob {
    fun attach(cancellableJob: CancellableJob)
}
