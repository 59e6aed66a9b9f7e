/*
 * Carries one decoder message code as an int, which subscribers compare with Code ordinals.
 */
package com.netease.cloudgame.tv.support;

/**
 * Posted on the global bus for each decoder message; code is the RtcMessages.Code ordinal.
 */
public final class RtcMessageEvent {
    public final int code;

    public RtcMessageEvent(int code) {
        this.code = code;
    }
}
