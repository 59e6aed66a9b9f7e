/*
 * Wraps a LinkedNode as a removed marker, printed as Removed[item].
 */
package com.netease.cloudgame.tv.support

private class RemovedItemWrapper(@JvmField val item: LinkedNode) {
    override fun toString(): String = "Removed[$item]"
}
