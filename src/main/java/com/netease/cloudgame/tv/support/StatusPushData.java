package com.netease.cloudgame.tv.support;

import com.quavino.inner.core.push.data.AuthPushData;

/**
 * The push channel's answer to a get_status request: the same playing game, queue and ticket as
 * the auth answer.
 */
public class StatusPushData extends AuthPushData {
}
