/*
 * On success, ignores the response and posts SettingsSyncedEvent on the global bus; Monitor uses
 * it for the primary groups.
 */
package com.netease.cloudgame.tv.support

import com.netease.android.cloudgame.event.EventBusFactory

object SyncedEventConsumer : ApiCallback<String> {
    override fun onSuccess(data: String) {
        EventBusFactory.GLOBAL.post(SettingsSyncedEvent())
    }
}
