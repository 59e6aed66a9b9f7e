/*
 * Read-only holder exposing a single value of type T.
 */
package com.netease.cloudgame.tv.support

interface ValueHolder2<T> {
    val value: T
}
