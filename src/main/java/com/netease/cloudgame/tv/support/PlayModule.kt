/*
 * Holds no state, so the override of release has nothing to undo.
 */
package com.netease.cloudgame.tv.support

/**
 * The play module, registered under "play" at start. No caller fetches a service of it yet, so its
 * set-up registers none.
 */
class PlayModule : ServicePlugin() {
    override fun release() {
    }
}
