package com.netease.cloudgame.tv.support

/**
 * Posted after logout, once the local session (token and user info) is cleared.
 */
class SessionClearedEvent
