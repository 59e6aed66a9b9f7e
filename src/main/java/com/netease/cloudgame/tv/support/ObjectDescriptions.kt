package com.netease.cloudgame.tv.support

/**
 * Returns the simple (non-qualified) name of this object's class.
 */
val Any.nonQualifiedType: String
    get() = this.javaClass.simpleName

/** Returns the identity hash code of this object as a lowercase hex string */
val Any.identityHash: String
    get() = Integer.toHexString(System.identityHashCode(this))

/**
 * Describes a continuation: a [DispatchingContinuation] uses its own toString(),
 * any other is shown as "toString()@hash", or as "className@hash" when
 * toString() fails.
 */
fun Continuation<*>.describe(): String {
    if (this is DispatchingContinuation) return toString()
    // Interpolation calls toString(), which may throw; the fallback then uses the class name and
    // identity hash instead.
    return runCatching { "$this@${this.identityHash}" }
        .getOrElse { "${this@describe.javaClass.name}@${this@describe.identityHash}" }
}
