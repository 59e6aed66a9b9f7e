/*
 * LinkedNode subclass whose isRemoved always returns false.
 */
package com.netease.cloudgame.tv.support

open class NoOpItem : LinkedNode() {
    override fun isRemoved(): Boolean = false
}
