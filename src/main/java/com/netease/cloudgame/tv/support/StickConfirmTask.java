/*
 * Runnable posted by RemoteStickInputHandler that releases "remote_stick_confirm" at the same
 * coordinates it was pressed, ending the press sent 64 ms earlier.
 */
package com.netease.cloudgame.tv.support;

final class StickConfirmTask implements Runnable {
    final float x;
    final float y;
    final RemoteStickInputHandler handler;

    StickConfirmTask(float x, float y, RemoteStickInputHandler handler) {
        super();
        this.x = x;
        this.y = y;
        this.handler = handler;
    }

    @Override
    public final void run() {
        RemoteStickInputHandler.getCommandSender(this.handler).releaseKey("remote_stick_confirm", this.x, this.y);
    }
}
