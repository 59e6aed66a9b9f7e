package com.netease.cloudgame.tv.support

object  ThreadContexts {
    @JvmStatic
    fun currentThreadContext(): ThreadContext {
        // A new context is created on every call, bound to whichever thread makes the call.
        return ThreadBoundContext(Thread.currentThread())
    }
}
