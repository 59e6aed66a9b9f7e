/*
 * Contract giving a task's priority and its completion hook.
 */
package com.netease.cloudgame.tv.support

internal interface TaskContext {
    public fun onTaskComplete()
    public val priority: Int
}
