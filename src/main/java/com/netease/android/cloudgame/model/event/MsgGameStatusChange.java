/*
 * Event object that announces a game status change and may carry an optional argument, which is
 * null when created without one.
 */
package com.netease.android.cloudgame.model.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MsgGameStatusChange {

    private final Object arg;

    public MsgGameStatusChange() {
        this(null, 1, null);
    }

    public MsgGameStatusChange(Object arg) {
        this.arg = arg;
    }

    /**
     * The bit 1 in i selects the default: the no-argument constructor passes i = 1, so 1 & 1 != 0
     * and arg becomes null whatever obj holds.
     */
    public /* synthetic */ MsgGameStatusChange(Object obj, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? null : obj);
    }

    public final Object getArg() {
        return this.arg;
    }
}
