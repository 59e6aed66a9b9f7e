/*
 * A BaseMarker whose implementers report a target class, which may be null.
 */
package com.netease.cloudgame.tv.support

interface TypedService: BaseMarker{
    fun getTargetClass(): Class<*>?
}
