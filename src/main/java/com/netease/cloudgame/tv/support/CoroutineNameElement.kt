/*
 * A coroutine context element registered under its companion Key, whose text form, equality and
 * hash all come from name; a null name hashes to 0.
 */
package com.netease.cloudgame.tv.support

import kotlin.coroutines.CoroutineContext

internal class CoroutineNameElement protected constructor() : ContextElementBase(null) {
    companion object Key : CoroutineContext.Key<CoroutineNameElement> {}

    val name: String? = null

    override fun toString(): String = "CoroutineName($name)"
    override fun equals(other: Any?) = this === other || other is CoroutineNameElement && name == other.name
    override fun hashCode() = name.hashCode()
}
