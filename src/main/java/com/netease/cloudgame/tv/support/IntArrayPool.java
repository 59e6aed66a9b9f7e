/*
 * Describes int arrays to an ArrayPool: it allocates them by length, reports their length and
 * name, and counts four bytes per element.
 */
package com.netease.cloudgame.tv.support;

public final class IntArrayPool implements ArrayPool<int[]> {
  @Override
  public int getLength(int[] array) {
    return array.length;
  }

  @Override
  public int[] newArray(int length) {
    return new int[length];
  }

  @Override
  public String getName() {
    return "IntegerArrayPool";
  }

  @Override
  public int getElementSize() {
    // bytes per int
    return 4;
  }
}
