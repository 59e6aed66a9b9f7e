/*
 * A HandlerBase that can also be called as a Throwable consumer, with handleError left to
 * subclasses.
 */
package com.netease.cloudgame.tv.support

abstract class ThrowableHandler : HandlerBase(), (Throwable) -> Unit {
    abstract fun handleError(throwable: Throwable)
}
