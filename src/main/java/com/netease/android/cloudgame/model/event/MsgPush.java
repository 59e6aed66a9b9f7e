/*
 * Immutable event object that wraps one received push message.
 */
package com.netease.android.cloudgame.model.event;

import com.netease.cloudgame.tv.support.PushMessage;

public final class MsgPush {
    private final PushMessage data;

    public MsgPush(PushMessage data) {
        this.data = data;
    }

    public final PushMessage getData() {
        return this.data;
    }
}
