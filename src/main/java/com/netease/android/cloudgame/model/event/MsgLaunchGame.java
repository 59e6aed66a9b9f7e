/*
 * Immutable event object that carries the code of a game to launch.
 */
package com.netease.android.cloudgame.model.event;

public final class MsgLaunchGame {
    private final String gameCode;

    public MsgLaunchGame(String gameCode) {
        this.gameCode = gameCode;
    }

    public final String getGameCode() {
        return this.gameCode;
    }
}
