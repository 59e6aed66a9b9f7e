package com.netease.cloudgame.tv.support;

/**
 * Posted on the global bus ("GatewayConnected") once the gateway has accepted the mobile
 * session's auth.
 */
public final class GatewayConnectedEvent {
}
