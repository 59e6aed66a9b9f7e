package com.netease.cloudgame.tv.support

/**
 * Returns this value if it lies between [minimumValue] and [maximumValue],
 * otherwise the bound nearest to this value.
 *
 * Throws [IllegalArgumentException] if [minimumValue] is greater than [maximumValue].
 */
fun Int.coerceInRange(minimumValue: Int, maximumValue: Int): Int {
    // Equal bounds are allowed; every value then coerces to that bound.
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    }
    return when {
        this < minimumValue -> minimumValue
        this > maximumValue -> maximumValue
        else -> this
    }
}

/**
 * Returns a progression from this value down to the specified [to] value with the step -1.
 *
 * The [to] value is included in the progression if it is less than or equal to this value
 */
infix fun Int.downTo(to: Int): IntStepRange =
    IntStepRange.fromClosedRange(this, to, -1)

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 *
 * If the [to] value is less than or equal to `this` value, then the returned range is empty;
 * otherwise, [to] is the last element in the returned range.
 */
infix fun Int.until(to: Int): IntSpan {
    // to - 1 would overflow at Int.MIN_VALUE, so that case returns the empty span directly.
    if (to <= Int.MIN_VALUE) return IntSpan.empty
    // e.g. 2 until 5 gives IntSpan(2, 4); 5 until 5 gives IntSpan(5, 4), which is empty.
    return IntSpan(this, to - 1)
}

/**
 * Returns the larger of two values.
 */
fun maxInt(a: Int, b: Int): Int = if (a >= b) a else b

/**
 * Returns the larger of two values.
 */
fun maxLong(a: Long, b: Long): Long = if (a >= b) a else b

/**
 * Returns the smaller of two values.
 */
fun minInt(a: Int, b: Int): Int = if (a <= b) a else b

/**
 * Returns the smaller of two values.
 */
fun minLong(a: Long, b: Long): Long = if (a <= b) a else b
