package com.netease.cloudgame.tv.support

/**
 * A plugin service whose only member hands out an ApiClient.
 */
interface AccountService2 : ServicePlugin.Service {
    fun getClient(): ApiClient
}
