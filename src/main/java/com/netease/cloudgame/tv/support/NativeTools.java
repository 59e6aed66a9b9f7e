/*
 * A thin static wrapper that loads the native library when the class is first initialized, then
 * passes init, decode, encode and hash calls unchanged to Tools.
 */
package com.netease.cloudgame.tv.support;

import com.quavino.gaming.core.Tools;

public final class NativeTools {
    static {
        System.loadLibrary("ncgtools");
    }

    public static void init(String assetName) {
        Tools.init(assetName);
    }

    public static String decode(String source) {
        return Tools.decode(source);
    }

    public static String encode(String source) {
        return Tools.encode(source);
    }

    public static String hash(Object object, String secret) {
        return Tools.hash(object, secret);
    }
}
