/*
 * Immutable wrapper holding one boolean, fixed at construction.
 */
package com.netease.cloudgame.tv.support;

public final class BooleanHolder {
  public final boolean value;

  public BooleanHolder(boolean z) {
    this.value = z;
  }
}
