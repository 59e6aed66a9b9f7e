package com.netease.cloudgame.tv.support;

/**
 * Posted on the global bus when the host asks the mobile input to drop its held keys and
 * pointers (input command 23).
 */
public final class InputResetEvent {
}
