/*
 * Reaches a single decision for an operation that several callers may perform at once. perform
 * computes a candidate through prepareOp only while no decision exists. decide installs it with a
 * compare-and-set, so the first writer wins. afterDecide then sees the winning decision, whichever
 * caller computed it.
 */
package com.netease.cloudgame.tv.support

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class ConsensusOp<in T> : OperationDescriptor() {

    companion object {
        /**
         * The name string must match _consensus and the field must stay volatile, or newUpdater
         * throws when the class initializes.
         */
        private val consensusUpdater = AtomicReferenceFieldUpdater
            .newUpdater(ConsensusOp::class.java, Any::class.java, "_consensus")
    }

    @Volatile
    private var _consensus: Any? = DecisionMarkers.noDecision

    @Suppress("UNCHECKED_CAST")
    override fun perform(affected: Any?): Any? {
        var decision = _consensus
        if (decision === DecisionMarkers.noDecision) {
            decision = decide(prepareOp(affected as T))
        }
        afterDecide(affected as T, decision)
        return decision
    }

    fun decide(decision: Any?): Any? {
        if (DebugMode.assertionsEnabled() && !(decision !== DecisionMarkers.noDecision)) throw AssertionError()
        val curDecision = _consensus
        if (curDecision !== DecisionMarkers.noDecision) return curDecision
        // If the compare-and-set loses, another caller has just decided, so its value is read back
        // and returned instead of this one.
        return if (consensusUpdater.compareAndSet(this, DecisionMarkers.noDecision, decision)) decision
        else _consensus
    }

    open fun getPriority(): Long {
        return 0
    }

    override fun prepare(): ConsensusOp<*> {
        return this
    }

    abstract fun prepareOp(affected: T): Any?

    abstract fun afterDecide(affected: T, decision: Any?)
}
