package com.netease.cloudgame.tv.support;

/**
 * Push "gamepad_in": the virtual gamepad was shown in the game.
 * Posted on the bus for the input handlers.
 */
public class GamepadInMessage extends PushMessage {
}
