/*
 * Immutable pair of two strings. equals and hashCode both use both parts through ObjectUtil, so
 * two pairs are equal exactly when ObjectUtil.areEqual holds for first and for second.
 */
package com.netease.cloudgame.tv.support;

import org.jetbrains.annotations.ApiStatus;

/** A pair of String. */
@ApiStatus.Internal
final class StringPair2 {
  private final String first;

  private final String second;

  StringPair2(String first, String second) {
    this.first = first;
    this.second = second;
  }

  public String getSecond() {
    return second;
  }

  public String getFirst() {
    return first;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The class is final, so this instanceof check admits only other StringPair2 values.
    if (!(o instanceof StringPair2)) {
      return false;
    }
    StringPair2 that = (StringPair2) o;
    return ObjectUtil.areEqual(this.getFirst(), that.getFirst())
        && ObjectUtil.areEqual(this.getSecond(), that.getSecond());
  }

  @Override
  public int hashCode() {
    return ObjectUtil.hash(this.getFirst(), this.getSecond());
  }
}
