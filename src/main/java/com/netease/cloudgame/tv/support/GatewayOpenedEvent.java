/*
 * A type with no fields or methods of its own.
 */
package com.netease.cloudgame.tv.support;

public final class GatewayOpenedEvent {

}
