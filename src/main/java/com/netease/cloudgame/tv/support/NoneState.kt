/*
 * CodedState singleton with code zero and a clear that does nothing.
 */
package com.netease.cloudgame.tv.support

object NoneState : CodedState {
    override val code: Int = 0

    override fun clear() {}
}
