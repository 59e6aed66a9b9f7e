/*
 * Immutable event object that carries the maintenance message text.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgSystemUnderMaintenance {
    private final String msg;

    public MsgSystemUnderMaintenance(String msg) {
        this.msg = msg;
    }

    public final String getMsg() {
        return this.msg;
    }
}
