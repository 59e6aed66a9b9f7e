/*
 * Declares an internal, open subclass of HolderBase that adds no members.
 */
package com.netease.cloudgame.tv.support

internal open class BaseHolder : HolderBase()
