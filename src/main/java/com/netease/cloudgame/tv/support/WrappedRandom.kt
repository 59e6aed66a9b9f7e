/*
 * Adapts a java.util.Random to BaseRandom by forwarding each call to getImpl(), which subclasses
 * supply. getImpl is called again for every operation.
 */
package com.netease.cloudgame.tv.support

import java.util.Random

abstract class WrappedRandom : BaseRandom() {

    abstract fun getImpl(): Random

    /**
     * Takes bitCount bits from a full 32-bit nextInt through takeUpperBits.
     */
    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(getImpl().nextInt(), bitCount)

    override fun nextBoolean(): Boolean =
        getImpl().nextBoolean()

    /**
     * Fills the given array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        getImpl().nextBytes(array)
        return array
    }

    override fun nextDouble(): Double =
        getImpl().nextDouble()

    override fun nextFloat(): Float =
        getImpl().nextFloat()

    override fun nextInt(): Int =
        getImpl().nextInt()

    override fun nextInt(until: Int): Int =
        getImpl().nextInt(until)

    override fun nextLong(): Long =
        getImpl().nextLong()
}
