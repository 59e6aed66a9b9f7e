package com.netease.cloudgame.tv.support;

/**
 * What the decoder reports to the RTC config through a Message: Message.what is the ordinal of a
 * Code.
 */
public final class RtcMessages {
    /**
     * Senders and receivers match codes by ordinal, so reordering or inserting constants changes
     * the what value of existing codes; new codes go at the end.
     */
    public enum Code {
        CHECK_CREATE_MEDIA_CODEC_TIMEOUT,
        HW_DECODE_FAIL_TOO_MUCH,
        HW_OUTPUT_FAIL_TOO_MUCH_FROM_BEGIN,
        HW_OUTPUT_FAIL_TOO_MUCH_IN_MIDDLE,
        CHECK_CREATE_MEDIA_CODEC_SOFTWARE_TIMEOUT,
        TOAST_CREATE_SOFTWARE_CODEC,
        CREATE_MEDIA_CODEC_FAILED
    }
}
