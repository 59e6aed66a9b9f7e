package com.netease.cloudgame.tv.support

object FloatLimits {
    /** Returns the largest value a [Float] can have.  */
    fun getMaxValue(): Float {
        // Same value as Float.MAX_VALUE.
        return 3.4028235e+38f
    }
}
