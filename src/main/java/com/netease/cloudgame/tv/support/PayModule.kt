package com.netease.cloudgame.tv.support

/**
 * The pay module, registered under "pay" at start. No caller fetches a service of it yet, so its
 * set-up registers none.
 */
class PayModule : ServicePlugin() {
    override fun release() {
    }
}
