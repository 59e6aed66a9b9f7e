package com.netease.cloudgame.tv.support

import java.util.NoSuchElementException

class IntRangeIterator(startIndex: Int, endIndex: Int, step: Int) :
    IntIterator() {
    private val finalElement = endIndex
    /**
     * The range is empty when step points away from endIndex. startIndex must reach endIndex
     * exactly by step, or iteration goes past the end.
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
