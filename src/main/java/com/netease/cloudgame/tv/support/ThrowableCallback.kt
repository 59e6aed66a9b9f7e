/*
 * An abstract Throwable consumer; subclasses must supply both handle and invoke.
 */
package com.netease.cloudgame.tv.support

abstract class ThrowableCallback : (Throwable) -> Unit {
    abstract fun handle(throwable: Throwable)
}
