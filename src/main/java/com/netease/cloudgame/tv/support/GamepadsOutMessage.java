package com.netease.cloudgame.tv.support;

/**
 * Push "gamepads_out": the virtual gamepad was hidden in the game.
 * Posted on the bus for the input handlers.
 */
public class GamepadsOutMessage extends PushMessage {
}
