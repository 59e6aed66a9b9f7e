/*
 * Holds no state, so its release override is empty and frees nothing.
 */
package com.netease.cloudgame.tv.support

/**
 * The permission module, registered under "permission" when AppConfig sets the process up. No
 * caller fetches a service of it, so its set-up registers none.
 */
class PermissionPlugin : ServicePlugin() {
    override fun release() {
    }
}
