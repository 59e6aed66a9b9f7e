/*
 * Wraps the array as a fixed-size List backed by it, so writes through the list change the array
 * and adding or removing throws.
 */
package com.netease.cloudgame.tv.support;

import java.util.Arrays;
import java.util.List;

class ArrayUtils {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
