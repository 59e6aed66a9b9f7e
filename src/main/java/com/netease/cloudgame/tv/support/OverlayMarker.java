/*
 * Marker interface that declares no members.
 */
package com.netease.cloudgame.tv.support;

public interface OverlayMarker {
}
