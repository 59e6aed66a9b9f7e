package com.netease.cloudgame.tv.support;

/**
 * Push "user_is_support_1080": whether the account may stream at 1080p.
 * It carries only the raw message.
 */
public class UserSupport1080Message extends PushMessage {
}
