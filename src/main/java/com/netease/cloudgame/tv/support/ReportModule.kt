/*
 * A service plugin whose release has nothing to free, since it holds nothing.
 */
package com.netease.cloudgame.tv.support

/**
 * The report module, registered under "report" at start. No caller fetches a service of it yet, so its
 * set-up registers none.
 */
class ReportModule : ServicePlugin() {
    override fun release() {
    }
}
