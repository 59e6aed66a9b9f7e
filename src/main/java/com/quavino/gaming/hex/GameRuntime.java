package com.quavino.gaming.hex;

/**
 * A running game's session, as the input code sees it: input commands go to the game over the
 * session's data channel.
 */
public interface GameRuntime {

    /** Sends one input command (its code followed by its fields) to the game. */
    void sendEvent(Object... args);

    /** Sends one input command that the game also reports back on. */
    void reportEvent(Object... args);
}
