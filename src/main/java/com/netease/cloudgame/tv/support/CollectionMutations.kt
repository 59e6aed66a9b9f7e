/*
 * In-place helpers that add or remove elements and return true when the target changed.
 */
package com.netease.cloudgame.tv.support

fun <T> MutableCollection<in T>.addAllTo(elements: Iterable<T>): Boolean {
    // A Collection goes straight to addAll; other iterables are added one by one, giving true if
    // any add succeeds.
    if (elements is Collection) return this.addAll(elements)
    var result = false
    for (element in elements) if (this.add(element)) result = true
    return result
}

private inline fun <T> MutableIterable<T>.removeAllMatching(predicate: (T) -> Boolean, removeWhen: Boolean): Boolean {
    val iterator = iterator()
    var result = false
    while (iterator.hasNext()) {
        // With removeWhen false, elements failing the predicate are removed, so retainMatching
        // keeps only matches.
        if (predicate(iterator.next()) == removeWhen) {
            iterator.remove()
            result = true
        }
    }
    return result
}

fun <T> MutableIterable<T>.retainMatching(predicate: (T) -> Boolean): Boolean =
    removeAllMatching(predicate, removeWhen = false)
