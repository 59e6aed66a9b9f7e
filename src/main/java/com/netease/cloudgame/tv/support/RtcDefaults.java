/*
 * Both getters read RtcPrefs on every call, so a changed preference takes effect at the next read;
 * an unset key yields the empty default.
 */
package com.netease.cloudgame.tv.support;

/**
 * The codecs the RTC core is told to prefer: those set in RtcPrefs, else none (the engine
 * chooses).
 */
public final class RtcDefaults {
    public static final RtcDefaults INSTANCE = new RtcDefaults();

    private RtcDefaults() {
    }

    public String getCodecType() {
        return RtcPrefs.INSTANCE.getString("_codec_type", "");
    }

    public String getAudioCodec() {
        return RtcPrefs.INSTANCE.getString("_audio_codec", "");
    }
}
