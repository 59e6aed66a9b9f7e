package com.netease.cloudgame.tv.support;

/** "on_toggle" on the global bus: the user asks the overlay assist for its next mode. */
public final class ToggleEvent {
}
