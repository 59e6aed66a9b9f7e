package com.netease.cloudgame.tv.support;

/**
 * Push "private_chat_switch": private chat was switched on or off; it carries only the raw message.
 */
public class PrivateChatSwitchMessage extends PushMessage {
}
