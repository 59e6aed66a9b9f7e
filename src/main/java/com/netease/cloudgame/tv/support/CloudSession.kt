package com.netease.cloudgame.tv.support

/**
 * The running game session as the play screen, its menu and notices name it: the stream view
 * (GamingView, PcGamingView) that implements VideoSession.
 */
typealias CloudSession = VideoSession
