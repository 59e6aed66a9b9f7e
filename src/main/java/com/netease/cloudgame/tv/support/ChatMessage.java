package com.netease.cloudgame.tv.support;

/**
 * Push "message": a chat message; nothing here reads more than the raw message.
 */
public class ChatMessage extends PushMessage {
}
