package com.netease.cloudgame.tv.support

/**
 * Gives out one shared ApiClient, created together with this provider.
 */
class ApiClientProvider: AccountService2 {

    private val client = ApiClient(CGApp.application)

    override fun getClient(): ApiClient {
        return client
    }
}
