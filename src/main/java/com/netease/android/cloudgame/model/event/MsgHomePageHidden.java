/*
 * Immutable event object that carries whether the home page is hidden.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgHomePageHidden {

    private final boolean hidden;

    public MsgHomePageHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean getHidden() {
        return hidden;
    }

    /**
     * Returns the same value as getHidden.
     */
    public final boolean isHidden() {
        return hidden;
    }
}
