package com.netease.cloudgame.tv.support;

import com.quavino.inner.core.push.data.BasePushData;

/**
 * The push channel's answer to a get_status request.
 */
public class StatusPushData extends BasePushData {
}
