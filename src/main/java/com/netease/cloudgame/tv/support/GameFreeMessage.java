package com.netease.cloudgame.tv.support;

/**
 * Push "game_free": a game became free to play; it carries only the raw message.
 */
public class GameFreeMessage extends PushMessage {
}
