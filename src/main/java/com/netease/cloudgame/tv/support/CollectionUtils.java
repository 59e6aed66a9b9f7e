/*
 * Null-tolerant helpers for collections: a null collection counts as having no items, so callers
 * need no null check before asking whether any item matches or taking the first item.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * Null-safe list helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Tests items in iteration order and returns true at the first match without testing the rest.
     * Gives false for a null or empty collection.
     */
    public static <T> boolean anyMatch(@Nullable Collection<T> items, Predicate<? super T> predicate) {
        if (items != null) {
            for (T item : items) {
                if (predicate.test(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Alias of anyMatch with the same null handling.
     */
    public static <T> boolean any(@Nullable Collection<T> items, Predicate<? super T> predicate) {
        return anyMatch(items, predicate);
    }

    @Nullable
    public static <T> T first(@Nullable List<T> items) {
        // Null for a null or empty list, and also when element 0 itself is null.
        return items == null || items.isEmpty() ? null : items.get(0);
    }
}
