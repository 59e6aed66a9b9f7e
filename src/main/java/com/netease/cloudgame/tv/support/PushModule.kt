package com.netease.cloudgame.tv.support

/**
 * The push module, registered under "push" at start. No caller fetches a service of it yet, so its
 * set-up registers none.
 */
class PushModule : ServicePlugin() {
    override fun release() {
    }
}
