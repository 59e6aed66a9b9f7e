/*
 * Puts each push message onto the global event bus as its own object, so subscribers pick the
 * message types they want.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.netease.android.cloudgame.event.EventBusFactory;

/**
 * Posts each push message on the global bus as itself, for the handlers that subscribe to one
 * message type (input action, virtual gamepad in and out ...).
 */
final class MessageDispatcher {
    @UiThread
    void dispatch(@Nullable PushMessage message) {
        // A null message posts nothing, so subscribers never receive null.
        if (message != null) {
            EventBusFactory.GLOBAL.post(message);
        }
    }
}
