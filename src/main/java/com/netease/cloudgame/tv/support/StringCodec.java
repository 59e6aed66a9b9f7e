/*
 * Three hooks: encode and decode transform whole body strings, and isEnabled reports whether they
 * apply.
 */
package com.netease.cloudgame.tv.support;

/**
 * Encodes request bodies and decodes response bodies of the v2 API when enabled.
 */
public interface StringCodec {
    String encode(String data);

    String decode(String data);

    boolean isEnabled();
}
