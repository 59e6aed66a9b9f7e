/*
 * Declares static native entry points for initialising, encoding, decoding and hashing strings.
 */
package com.quavino.gaming.core;

public final class Tools {

    public static native void init(String input);

    public static native String encode(String body);

    public static native String decode(String encoded);

    public static native String hash(Object encoded, String salt);
}
