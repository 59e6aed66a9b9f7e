package com.netease.cloudgame.tv.support

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

// Dispatch code depending on CoroutineDispatcher
internal fun<T> DispatchedTask<T>.dispatch(mode: Int) {
    assert { mode != -1 } // invalid execution mode
    val delegate = delegate
    val undispatched = mode == 4 // undispatched mode
    // Direct dispatch only when the requested and stored modes agree on cancellability; anything
    // else resumes through the delegate.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // When no thread switch is needed, the task runs on the current thread through the
        // unconfined event loop.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        // undispatched mode was requested, or the delegate is not a DispatchedContinuation
        resume(delegate, undispatched)
    }
}

@Suppress("UNCHECKED_CAST")
internal fun<T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // use delegate
    val state = takeState()
    val exception = getExceptionalResult(state)
    // An exceptional state always wins: it resumes with a failure, never with a value.
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult(state))
    if (undispatched) {
        // Undispatched mode requires a DispatchedContinuation delegate; any other type fails this
        // cast.
        val dispatchedContinuation = delegate as DispatchedContinuation<T>
        val context = dispatchedContinuation.context
        // Thread context is switched for the call and restored in finally, even when the
        // continuation throws.
        val oldValue = updateThreadContext(context, dispatchedContinuation.countOrElement)
        try {
            dispatchedContinuation.continuation.resumeWith(result)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } else {
        delegate.resumeWith(result)
    }
}

private fun <T> DispatchedTask<T>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // Nested resumes are queued on the already running loop instead of running inline.
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active -- dispatch continuation for execution
        eventLoop.dispatchUnconfined(this)
    } else {
        // Was not active -- run event loop until all unconfined tasks are executed
        eventLoop.incrementUseCount(true)
        // The use count was raised just before this try, and finally lowers it again, so it stays
        // balanced on failure.
        try {
            resume(delegate, true)
            // Drains tasks queued by nested resumes until none are left.
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (e: Throwable) {
            handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(true)
        }
    }
}

/**
 * Modes 1 and 2 are cancellable; only 2 is also reusable.
 */
internal val Int.isCancellableMode: Boolean
    get() = this == 1 || this == 2

internal val Int.isReusableMode: Boolean
    get() = this == 2
