package com.netease.cloudgame.tv.support

import java.util.NoSuchElementException

private fun lastElementOf(start: Int, end: Int, step: Int): Int = when {
    step > 0 -> if (start >= end) end else end - ((end.toLong() - start) % step).toInt()
    step < 0 -> if (start <= end) end else end + ((start.toLong() - end) % -step.toLong()).toInt()
    else -> end
}

class IntRangeIterator(startIndex: Int, endIndex: Int, step: Int) :
    IntIterator() {
    private val finalElement = lastElementOf(startIndex, endIndex, step)
    /**
     * The range is empty when step points away from endIndex. The last element is the final
     * value reachable from startIndex by step that does not pass endIndex.
     */
    private var hasNext = if (step > 0) startIndex <= endIndex else startIndex >= endIndex
    private val step = step
    private var next = if (hasNext) startIndex else finalElement


    override fun hasNext(): Boolean {
        return hasNext
    }

    /**
     * Returns the next element in the iteration.
     */
    override fun nextInt(): Int {
        val value = next
        // The end is found by equality, so the last element is returned once and then hasNext
        // turns false.
        if (value == finalElement) {
            if (!hasNext) {
                throw NoSuchElementException()
            }
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
