/*
 * String codec whose behaviour is set by a flag fixed at construction. With the flag false, text
 * is encoded and decoded through native tools. With it true, text passes through unchanged.
 * Decoding also passes JSON-looking text through as is.
 */
package com.netease.cloudgame.tv.support;

public final class TextCodec implements StringCodec {
  private final boolean encrypted;

  public TextCodec(boolean encrypted) {
    this.encrypted = encrypted;
  }

  @Override
  public final String encode(String data) {
    if (encrypted) {
      return data;
    }
    return NativeTools.encode(data);
  }

  @Override
  public final String decode(String data) {
    // Text that starts with { and ends with }, or starts with [ and ends with ], is returned
    // unchanged. An empty string throws StringIndexOutOfBoundsException at charAt(0).
    if (('{' == data.charAt(0) && '}' == data.charAt(data.length() - 1))
        || ('[' == data.charAt(0) && ']' == data.charAt(data.length() - 1))) {
      return data;
    }

    // With the flag true, both directions return their input unchanged, and isEnabled reports
    // false.
    if (encrypted) {
      return data;
    }
    return NativeTools.decode(data);
  }

  @Override
  public final boolean isEnabled() {
    return !encrypted;
  }

  public final void logText(String string) {
    NativeTools.init(string);
  }
}
