/*
 * Starts coroutine blocks in the calling thread without going through a dispatcher. The two
 * startCoroutineUndispatched overloads differ only in whether a receiver is passed. Both apply the
 * completion's thread context around the call and report the outcome through resumeWith unless the
 * block suspends. startUndispatchedOrReturn instead completes the ScopeCoroutine through
 * makeCompletingOnce and hands the caller a value, a thrown failure, or COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.netease.cloudgame.tv.support

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs the block in the current thread with the completion's thread context applied
 * and resumes the completion directly unless the block suspended.
 */
fun <T> ((CoroutineContinuation<T>) -> Any?).startCoroutineUndispatched(completion: CoroutineContinuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The returned value is what restoreThreadContext needs in the finally block to put the
        // thread's previous context back, even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            invoke(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw becomes a failed result, and the early return prevents a second resume below.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the completion is resumed later by the block's own code, so
    // resuming here would resume it twice.
    if (result !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

fun <R, T> ((R, CoroutineContinuation<T>) -> Any?).startCoroutineUndispatched(
    receiver: R,
    completion: CoroutineContinuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: (R, CoroutineContinuation<T>) -> Any?
): Any? {
    initParentJob()
    val result = try {
        block(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the throw lets failures pass through the same completion step as normal
        // results.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    // children are still running, the caller gets suspended until they finish
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val cause = state.cause
        val continuation = uCont
        // The failure is rethrown here, with stack frames recovered from the caller's continuation
        // when recovery is enabled and that continuation is a CoroutineStackFrame.
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
            recoverFromStackFrame(cause, continuation)
        } else {
            cause
        }
    }
    return unboxState(state)
}
