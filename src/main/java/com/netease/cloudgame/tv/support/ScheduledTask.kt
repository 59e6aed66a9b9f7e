/*
 * Wraps a Runnable as a Task and reports completion to its TaskContext after the block finishes,
 * even when the block throws.
 */
package com.netease.cloudgame.tv.support

internal class ScheduledTask(
    @JvmField val block: Runnable,
    time: Long,
    taskContext: TaskContext
    ) : Task(time, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.onTaskComplete()
        }
    }

    override fun toString(): String =
        "Task[${simpleNameOf(block)}@${identityHashOf(block)}, $submissionTime, $taskContext]"

}
