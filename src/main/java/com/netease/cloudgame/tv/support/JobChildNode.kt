/*
 * Job-bound handler node; dispose removes it from its job, and it reports passive with no list.
 */
package com.netease.cloudgame.tv.support

abstract class JobChildNode<J : CoroutineJob>(val job: J) : ThrowableHandler(),
    Disposable,
    HandlerSource {

    override fun dispose() {
        (job as JobCore).removeNode(this)
    }

    override val isPassive: Boolean
        get() = true

    override val list: HandlerList?
        get() = null

}
