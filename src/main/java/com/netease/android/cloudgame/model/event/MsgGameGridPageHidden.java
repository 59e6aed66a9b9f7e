/*
 * Immutable event object that carries whether the game grid page is hidden.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgGameGridPageHidden {

    private final boolean hidden;

    public MsgGameGridPageHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean getHidden() {
        return hidden;
    }
}
