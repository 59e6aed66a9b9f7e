package com.netease.cloudgame.tv.support;

/**
 * Holds one string, unchanged; a null value is kept as null.
 */
public final class StringWrapper {
  private final String value;

  public StringWrapper(final String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }

  /** The value as the clipboard sync reads it: the text the cloud device copied. */
  public final String getText() {
    return value;
  }
}
