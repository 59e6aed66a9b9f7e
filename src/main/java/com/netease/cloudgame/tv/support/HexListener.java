package com.netease.cloudgame.tv.support;

/**
 * The business overlay of a PC stream view: RuntimeHost hands it out (getOverlay), the input view
 * and PcGamingView pass it on (getHandleBusiness, getBusiness).
 */
public interface HexListener {
}
