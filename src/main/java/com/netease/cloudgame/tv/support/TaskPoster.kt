/*
 * Declares posting a Runnable with a name; when and where it runs is up to implementers.
 */
package com.netease.cloudgame.tv.support

interface TaskPoster {
    fun post(task: Runnable, name: String)
}
