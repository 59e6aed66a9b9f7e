/*
 * A StateHolder that never holds a state list; only its active flag varies, which toString shows
 * as Active or New.
 */
package com.netease.cloudgame.tv.support

internal class EmptyState(private val active: Boolean) : StateHolder {

    override fun getState(): StateList? {
        return null
    }

    override fun isActive(): Boolean {
        return active
    }

    override fun toString(): String {
        return "Empty{" +
                (if (isActive()) "Active" else "New") +
                '}'
    }
}
