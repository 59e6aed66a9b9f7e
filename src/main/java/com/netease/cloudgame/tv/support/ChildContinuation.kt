/*
 * Handles completion of the held job by passing childJob.childStateOf(job) to
 * childJob.onChildResult; invoke just delegates to resume.
 */
package com.netease.cloudgame.tv.support

internal class ChildContinuation(job: CoroutineJob, val childJob: ChildJob<*>) : GenericBase<CoroutineJob>(job) {
    override fun invoke(cause: Throwable?): UnitValue {
        resume(cause)
        return UnitValue.INSTANCE
    }
    override fun resume(cause: Throwable?) =
        childJob.onChildResult(childJob.childStateOf(job))
    override fun toString(): String = "ChildContinuation[$childJob]"
}
