/*
 * Normalises the codec and decoder strings of the stream statistics. getCodecType matches
 * substrings to a short codec name. The decoder helpers split a fallback name into the decoder in
 * use and the one it replaced, and isSoftwareDecoder classifies the one in use by its prefix. Null
 * input gives null, except for isSoftwareDecoder, which returns true.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Reads the codec and decoder names of the stream statistics. A decoder that fell back to
 * software is named "<software> (fallback from: <hardware>)", as WebRTC names it.
 */
public final class CodecUtils {
    private static final String FALLBACK = " (fallback from: ";

    private CodecUtils() {
    }

    /** The codec as the decode callback names it: h264, h265, vp8, vp9 or av1. */
    @Nullable
    public static String getCodecType(@Nullable String codec) {
        if (codec == null) {
            return null;
        }
        String c = codec.toLowerCase(Locale.ROOT);
        // Checked before 264 so a string naming both gets h265; matching on the lower-cased copy
        // lets "H264" and "AVC" match too.
        if (c.contains("265") || c.contains("hevc")) {
            return "h265";
        } else if (c.contains("264") || c.contains("avc")) {
            return "h264";
        } else if (c.contains("vp8")) {
            return "vp8";
        } else if (c.contains("vp9")) {
            return "vp9";
        } else if (c.contains("av1")) {
            return "av1";
        }
        return null;
    }

    /** The decoder in use, without the one it fell back from. */
    @Nullable
    public static String getDecoderName(@Nullable String decoder) {
        if (decoder == null) {
            return null;
        }
        int i = decoder.indexOf(FALLBACK);
        // For "c2.android.vp9.decoder (fallback from: c2.hw.vp9.decoder)" this gives
        // "c2.android.vp9.decoder".
        return i >= 0 ? decoder.substring(0, i) : decoder;
    }

    /** The decoder that failed before a fallback, null without one. */
    @Nullable
    public static String getFallbackFrom(@Nullable String decoder) {
        if (decoder == null) {
            return null;
        }
        int i = decoder.indexOf(FALLBACK);
        if (i < 0) {
            return null;
        }
        String from = decoder.substring(i + FALLBACK.length());
        // For the same example this gives "c2.hw.vp9.decoder", with the closing parenthesis
        // trimmed.
        return from.endsWith(")") ? from.substring(0, from.length() - 1) : from;
    }

    /** Hardware decoders are the platform's OMX or Codec2 ones, less Google's software ones. */
    public static boolean isSoftwareDecoder(@Nullable String decoder) {
        String name = getDecoderName(decoder);
        if (name == null) {
            return true;
        }
        String n = name.toLowerCase(Locale.ROOT);
        boolean platform = n.startsWith("omx.") || n.startsWith("c2.");
        // The omx.google. and c2.android. names are the platform's own software codecs, so they
        // count as software. "c2.hw.vp9.decoder" gives false.
        return !platform || n.startsWith("omx.google.") || n.startsWith("c2.android.");
    }
}
