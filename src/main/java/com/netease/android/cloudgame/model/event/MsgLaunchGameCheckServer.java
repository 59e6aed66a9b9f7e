/*
 * Immutable event object that carries a game code for a server check before launch.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgLaunchGameCheckServer {
    private final String gameCode;

    public MsgLaunchGameCheckServer(String gameCode) {
        this.gameCode = gameCode;
    }

    public final String getGameCode() {
        return this.gameCode;
    }
}
