/*
 * Extends ServicePlugin.Service, so it can be passed wherever that service type is expected.
 */
package com.netease.cloudgame.tv.support

/**
 * A plugin service whose only member hands out an ApiClient.
 */
interface AccountClientService : ServicePlugin.Service {
    fun getClient(): ApiClient
}
