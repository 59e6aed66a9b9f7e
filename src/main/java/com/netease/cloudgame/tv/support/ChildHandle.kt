/*
 * Links a ParentJob to a JobAttacher: on cancellation it passes the job to the attacher, and it
 * asks the job whether it accepts a child's cancellation.
 */
package com.netease.cloudgame.tv.support

class ChildHandle(
    job: ParentJob,
    @JvmField val parentJob: JobAttacher
) : GenericBase<ParentJob>(job), ChildLink {


    override fun onCancellation(cause: Throwable?) {
        parentJob.attach(job)
    }

    override fun invoke(cause: Throwable?) = onCancellation(cause)

    override fun childCancelled(cause: Throwable): Boolean = job.childCancelled(cause)

    override fun toString() = "ChildHandle[$parentJob]"
}
