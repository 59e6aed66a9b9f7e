/*
 * The listener is registered through AccountService.setListener; only the uid change carries data.
 */
package com.netease.cloudgame.tv.support

/**
 * Told by the account service when the session uid changes and when the session ends.
 */
interface AccountChangeListener {
    fun onUidChanged(uid: String)

    fun onLogout()
}
