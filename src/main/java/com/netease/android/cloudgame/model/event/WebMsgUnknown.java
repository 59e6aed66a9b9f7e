/*
 * Event object that carries a message id that is not otherwise handled, with its raw parameter
 * string.
 */
package com.netease.android.cloudgame.model.event;

public final class WebMsgUnknown {
    private final int msgId;
    private final String params;

    /**
     * Both values are stored as given, with no check on the id or the parameters.
     */
    public WebMsgUnknown(int msgId, String params) {
        this.msgId = msgId;
        this.params = params;
    }

    public final int getMsgId() {
        return this.msgId;
    }

    public final String getParams() {
        return this.params;
    }
}
