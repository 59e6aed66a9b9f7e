package com.netease.cloudgame.tv.support

/**
 * Posted on the global bus when the primary settings groups have been synced from the server.
 */
class SettingsSyncedEvent
