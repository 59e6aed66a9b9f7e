package com.netease.cloudgame.tv.support

/**
 * Posted ("default_setting_synced") when the default remote settings have been synced.
 */
class DefaultSettingSyncedEvent
