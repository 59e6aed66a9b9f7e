package com.netease.cloudgame.tv.support;

/**
 * The mobile session's virtual gamepad. The host's input commands reach it as an InputCommand on
 * the global bus ("VirtualGamePadEvent").
 */
public final class GamePadController {

    /** One input command of the host (its input mode code) with whether a gamepad is connected. */
    public static final class InputCommand {
        public final int id;
        public final boolean connected;

        public InputCommand(int id, boolean connected) {
            this.id = id;
            this.connected = connected;
        }
    }
}
