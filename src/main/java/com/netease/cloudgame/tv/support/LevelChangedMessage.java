package com.netease.cloudgame.tv.support;

/**
 * Push "level_changed": the account's level changed; it carries only the raw message.
 */
public class LevelChangedMessage extends PushMessage {
}
