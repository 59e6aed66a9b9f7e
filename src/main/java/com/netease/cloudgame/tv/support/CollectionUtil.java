/*
 * Static facade over array helpers: each of its eight methods returns the result of a same-named
 * method on ArraysHelper or ArrayUtilsBase, passing every argument through unchanged, so behaviour
 * on null, empty or out-of-range input is whatever those helpers do.
 */
package com.netease.cloudgame.tv.support;

import java.util.Comparator;
import java.util.List;

public final class CollectionUtil extends ArrayUtilsBase {
    /**
     * asList and splice go to ArraysHelper; the other six go to ArrayUtilsBase, which this class
     * also extends.
     */
    public static <T> List<T> asList(T[] array) {
        return ArraysHelper.asList(array);
    }

    public static Object[] splice(Object[] source, Object[] destination, int offset, int start, int size, int index, Object extra) {
        return ArraysHelper.splice(source, destination, offset, start, size, index, extra);
    }

    public static <T> boolean contains(T[] array, T value) {
        return ArrayUtilsBase.contains(array, value);
    }

    public static <T> T get(T[] array, int index) {
        return ArrayUtilsBase.get(array, index);
    }

    /**
     * All nine arguments are forwarded in the same order; mask and handlerMarker are passed on as
     * given and not read here.
     */
    public static String join(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object handlerMarker) {
        return ArrayUtilsBase.join(array, separator, prefix, postfix, limit, truncated, transform, mask, handlerMarker);
    }

    public static char firstChar(char[] array) {
        return ArrayUtilsBase.firstChar(array);
    }

    public static <T> T first(T[] array) {
        return ArrayUtilsBase.first(array);
    }

    public static <T> List<T> sorted(T[] array, Comparator<? super T> comparator) {
        return ArrayUtilsBase.sorted(array, comparator);
    }
}
