package com.netease.cloudgame.tv.support;

/**
 * Adds nothing to PushMessage.
 */
public final class EmptyDisplayHandler extends PushMessage {
}
