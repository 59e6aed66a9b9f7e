/*
 * Holds listeners waiting for push replies, keyed by message ID, and hands each one its reply on
 * the main thread. register stores one listener per ID and unregister drops one. dispatch removes
 * the listener matching an incoming message and posts the delivery through
 * HttpClientHolder.runOnMain. failAll empties the map and posts null to every pending listener.
 * The methods are marked for worker-thread use and share a plain HashMap.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Collection;
import java.util.HashMap;

public final class PushCallbackRegistry {
    @NonNull
    private final HashMap<String, DialogListener> callbacks = new HashMap<>();

    private static void deliver(DialogListener dialogListener, PushMessage message) {
        dialogListener.onResult(message);
    }

    private static void failCallbacks(HashMap pending) {
        for (DialogListener dialogListener : (Collection<DialogListener>) pending.values()) {
            Logger.infoAll("PushImpl", "callback on freeAll", dialogListener);
            dialogListener.onResult(null);
        }
        pending.clear();
    }

    @WorkerThread
    public void register(String messageId, DialogListener dialogListener) {
        if (TextUtils.isEmpty(messageId) || dialogListener == null) {
            return;
        }
        // A second registration under the same ID replaces the first listener, which is then never
        // called.
        this.callbacks.put(messageId, dialogListener);
    }

    @WorkerThread
    public void failAll() {
        if (this.callbacks.isEmpty()) {
            return;
        }
        // Snapshotting before clearing empties the registry at once on the worker thread, while
        // the main-thread loop works on its own copy.
        final HashMap hashMap = (HashMap) this.callbacks.clone();
        this.callbacks.clear();
        HttpClientHolder.runOnMain(new Runnable() {
            @Override
            public final void run() {
                failCallbacks(hashMap);
            }
        });
    }

    @WorkerThread
    public boolean dispatch(final PushMessage message) {
        if (message == null || TextUtils.isEmpty(message.messageId) || this.callbacks.isEmpty()) {
            return false;
        }
        String messageId = message.messageId;
        if (!this.callbacks.containsKey(messageId)) {
            return false;
        }
        final DialogListener dialogListener = this.callbacks.get(messageId);
        // Removing the listener before delivery means it fires at most once, even if the same
        // message ID arrives again.
        this.callbacks.remove(messageId);
        Logger.infoAll("PushImpl", "callback on match", message);
        if (dialogListener == null) {
            return false;
        }
        HttpClientHolder.runOnMain(new Runnable() {
            @Override
            public final void run() {
                deliver(dialogListener, message);
            }
        });
        return true;
    }

    @WorkerThread
    public void unregister(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        this.callbacks.remove(messageId);
    }
}
