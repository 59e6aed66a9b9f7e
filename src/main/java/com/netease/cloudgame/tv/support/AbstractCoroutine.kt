package com.netease.cloudgame.tv.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart

abstract class AbstractCoroutine<in T>(
    /**
     * The context of the parent coroutine.
     */
    protected val parentContext: CoroutineContext,
    active: Boolean
) : JobSupport(active), Continuation<T>, CoroutineScope {
    /**
     * The context of this coroutine that includes this coroutine itself.
     */
    public final override val context: CoroutineContext = parentContext + this

    /**
     * Dispatches the final state either to [onCancellation] or to [onCompleted].
     */
    protected final override fun onCompletionInternal(state: Any?) {
        // Exceptional states go to onCancellation; any other state is cast unchecked to T.
        if (state is CompletedExceptionally) {
            onCancellation(state.cause, state.isHandled())
        } else {
            onCompleted(state as T)
        }
    }

    final override fun onStarted() {
        onStartCancel()
    }

    public override val isActive: Boolean get() = super.isActive

    /**
     * Returns [context] of this scope.
     */
    override val coroutineContext: CoroutineContext get() = context

    protected open fun onResume(state: Any?) {
        afterCompletion(state)
    }

    /**
     * Invoked when the coroutine finished with a throwable.
     */
    protected open fun onCancellation(cause: Throwable, handled: Boolean): Unit {}

    /**
     * Invoked when the coroutine finished with a value.
     */
    protected open fun onCompleted(value: T): Unit {}

    public final override fun handleException(exception: Throwable) {
        handleCoroutineException(context, exception)
    }

    protected override fun cancellationExceptionMessage(): String = "${DebugStrings.classSimpleName(this)} was cancelled"

    protected open fun onStartCancel(): Unit {}

    override fun nameString(): String {
        val coroutineName = CoroutineNames.coroutineName(context) ?: return super.nameString()
        return "\"$coroutineName\":${super.nameString()}"
    }

    /**
     * Starts this coroutine with the given code [block].
     */
    public fun <R> startCoroutine(start: CoroutineStart, receiver: R, block: CoroutineBlock<R, in Continuation<T>, out Any?>) {
        // The parent job must be attached before the block starts so cancellation from the parent
        // reaches this coroutine.
        joinParentJob()
        start(block, receiver, this)
    }

    fun joinParentJob() {
        initParentJob(parentContext[Job.Key])
    }

    public final override fun resumeWith(result: Result<T>) {
        val state = makeCompletingOnce(result.toState())
        // When children are still running, completion is deferred and onResume is not called here.
        if (state === JobStates.COMPLETING_WAITING_CHILDREN) return
        onResume(state)
    }
}
