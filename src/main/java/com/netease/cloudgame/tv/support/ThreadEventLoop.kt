package com.netease.cloudgame.tv.support

internal class ThreadEventLoop(private val thread: Thread) : kotlinx.coroutines.e() {
    /**
     * Bound to the thread passed in; w always returns it.
     */
    override fun w(): Thread = thread
}
