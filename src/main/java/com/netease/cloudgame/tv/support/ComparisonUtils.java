/*
 * Forwards compareValues to Comparisons.compareValues and returns its result unchanged.
 */
package com.netease.cloudgame.tv.support;

public final class ComparisonUtils extends BaseComparisonUtils {

  public static <T extends Comparable<?>> int compareValues(T a, T b) {
    return Comparisons.compareValues(a, b);
  }
}
