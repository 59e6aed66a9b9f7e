/*
 * Pass-through hooks: intercepted returns its argument unchanged, and both probe functions do
 * nothing.
 */
package com.netease.cloudgame.tv.support

import kotlin.coroutines.Continuation

internal fun <T> intercepted(completion: Continuation<T>): Continuation<T> = completion

internal fun probeCoroutineCreated(frame: Continuation<*>) {
}

internal fun probeCoroutineResumed(frame: Continuation<*>) {
}
