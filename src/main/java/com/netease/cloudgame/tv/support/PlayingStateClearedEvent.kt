package com.netease.cloudgame.tv.support

/**
 * Posted after logout, when the games the user was playing no longer apply.
 */
class PlayingStateClearedEvent
