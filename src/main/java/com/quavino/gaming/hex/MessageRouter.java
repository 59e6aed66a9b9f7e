/*
 * Keeps one-shot response callbacks keyed by message id; a message whose id has a registered
 * callback is handed to it and that registration is dropped.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavino.gaming.hex.WsClient.ResponseCallback;

import java.util.HashMap;

public final class MessageRouter {
    @NonNull
    private final HashMap<String, ResponseCallback> handlers = new HashMap<>();

    public final void clearHandlers() {
        handlers.clear();
    }

    /**
     * 注册一个响应回调
     */
    final void registerHandler(String id, ResponseCallback handler) {
        // Registering an id again replaces the earlier callback; empty ids and null callbacks are
        // ignored.
        if (TextUtils.isEmpty(id) || null == handler) {
            return;
        }
        handlers.put(id, handler);
    }

    final boolean dispatchResponse(ProtocolMessage message) {
        if (null == message || TextUtils.isEmpty(message.getId())) {
            return false;
        }
        if (handlers.isEmpty()) {
            return false;
        }
        String id = message.getId();
        if (handlers.containsKey(id)) { // each handler is used only once
            ResponseCallback handler = handlers.get(id);
            // Removing before invoking lets the callback register again under the same id without
            // that registration being lost.
            handlers.remove(id);
            if (null != handler) {
                handler.onResponse(message);
                return true;
            }
        }
        // False means no callback took the message, including when the id is unknown.
        return false;
    }
}
