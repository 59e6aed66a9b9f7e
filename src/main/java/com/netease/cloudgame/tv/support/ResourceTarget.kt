/*
 * Callback base for a loaded resource; subclasses receive the resource in onResourceReady.
 */
package com.netease.cloudgame.tv.support

/**
 * Receives an image that ImageLoader loaded for something other than an ImageView (the key
 * backgrounds of PlayInputHandler).
 */
abstract class ResourceTarget<T> {
    abstract fun onResourceReady(resource: T)
}
