/*
 * Event object that carries the string array of a VIP-expired web message.
 */
package com.netease.android.cloudgame.model.event;

public final class WebMsgVipExpired {
    private final String[] strings;

    public WebMsgVipExpired(String[] strings) {
        this.strings = strings;
    }

    /**
     * Returns the stored array reference itself.
     */
    public final String[] getStrings() {
        return this.strings;
    }
}
