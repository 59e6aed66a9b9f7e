/*
 * A coroutine Job that can have a CancellableJob attached to it.
 */
package com.netease.cloudgame.tv.support

import kotlinx.coroutines.Job as CoroutineJob

interface JobAttacher : CoroutineJob {
    fun attach(cancellableJob: CancellableJob)
}
