/*
 * Open, empty subclass of LegacyRoot that adds no members.
 */
package com.netease.cloudgame.tv.support

internal open class LegacyBase : LegacyRoot() {
}
