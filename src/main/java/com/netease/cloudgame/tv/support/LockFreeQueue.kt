/*
 * Wraps a chain of QueueCore segments behind one atomically swapped reference, starting with a
 * core of capacity 8. Each operation works on the current core. When that core answers with
 * addLast result 1, close false, or REMOVE_FROZEN, the wrapper compare-and-sets _cur to cur.next()
 * and retries. A failed CAS means another thread already moved it, so the loop just reads it
 * again. size reports only the current core.
 */
package com.netease.cloudgame.tv.support

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal open class LockFreeQueue<E>(singleConsumer: Boolean) {
    companion object {
        /**
         * The updater finds the field by the name "_cur", so renaming that field breaks class
         * initialization.
         */
        private val updater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeQueue::class.java,
            Any::class.java,
            "_cur"
        )
    }

    @Volatile
    private var _cur: Any = QueueCore<E>(8, singleConsumer)

    private fun currentQueue(): QueueCore<E> {
        return _cur as QueueCore<E>
    }

    fun addLast(elem : E) : Boolean {
        while (true) {
            val cur = currentQueue()
            val result = cur.addLast(elem)
            when (result) {
                0 -> return true
                2 -> return false
                1 -> updater.compareAndSet(this, cur, cur.next())
            }
        }
    }

    fun close() {
        while (true) {
            val cur = currentQueue()
            if (cur.close()) return
            updater.compareAndSet(this, cur, cur.next())
        }
    }

    fun size() : Int = currentQueue().size()

    fun removeFirst(): E {
        while (true) {
            val cur = currentQueue()
            val result = cur.removeFirstOrNull()
            if (result !== QueueCore.REMOVE_FROZEN) return result as E
            updater.compareAndSet(this, cur, cur.next())
        }
    }
}
