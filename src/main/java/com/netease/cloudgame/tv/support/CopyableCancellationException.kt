/*
 * A cancellation exception with an optional job that kotlinx.coroutines can copy. Each copy keeps
 * the message and job, and it chains the original exception as its cause.
 */
package com.netease.cloudgame.tv.support

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job as CoroutineJob

class CopyableCancellationException(message: String, val context: CoroutineJob?) : CancellationException(message),
    CopyableThrowable<CopyableCancellationException> {
    constructor(message: String) : this(message, null)

    override fun createCopy(): CopyableCancellationException {
        val copyException = CopyableCancellationException(message ?: "", context)
        copyException.initCause(this)
        return copyException
    }

}
