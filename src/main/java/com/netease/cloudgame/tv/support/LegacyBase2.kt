/*
 * Open internal subclass of LegacyBase that adds no members.
 */
package com.netease.cloudgame.tv.support

internal open class LegacyBase2 : LegacyBase()
