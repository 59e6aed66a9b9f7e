package com.netease.android.cloudgame.model.event;

import com.netease.android.cloudgame.enhance.push.model.PushData;

/**
 * Event wrapping one received push; the data is passed on as given.
 */
public final class MsgPush {
    private final PushData data;

    public MsgPush(PushData data) {
        this.data = data;
    }

    public final PushData getData() {
        return this.data;
    }
}
