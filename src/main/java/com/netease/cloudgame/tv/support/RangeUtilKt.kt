/*
 * Snaps a value onto the sequence that starts at from and moves by step.
 */
package com.netease.cloudgame.tv.support

import kotlin.mod as floorMod

private fun positiveMod(x: Int, y: Int, step: Int): Int =
    ((x.floorMod(step) - y.floorMod(step)).floorMod(step))

/**
 * 把一个数字从from递进step步至value。
 */
public fun coerceToStep(from: Int, value: Int, step: Int): Int =
    when {
        // Example: from 0, value 10, step 3 gives (1 - 0) mod 3 = 1, so 9; step -3 from 10 toward
        // 0 gives 1. A value not beyond from is returned unchanged.
        step > 0 -> if (from < value) value - positiveMod(value, from, step) else value
        step < 0 -> if (from > value) value + positiveMod(from, value, -step) else value
        else -> throw IllegalArgumentException("Step is zero.")
    }
