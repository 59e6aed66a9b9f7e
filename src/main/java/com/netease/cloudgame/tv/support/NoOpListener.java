/*
 * OverlayMarker implementation that adds no fields or methods of its own.
 */
package com.netease.cloudgame.tv.support;

public final class NoOpListener implements OverlayMarker {
}
