/*
 * Run later on the main handler, it sends the key-up for the handler and key name held by its
 * DoubleTapCallback.
 */
package com.quavino.gaming.core.input.mobile.virtual;

final class ReleaseKeyRunnable implements Runnable {
    final DoubleTapCallback callback;

    ReleaseKeyRunnable(DoubleTapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VirtualStickHandler target = callback.handler;
        String keyName = callback.key;
        VirtualStickHandler.dispatchKeyUp(target, keyName);
    }
}
