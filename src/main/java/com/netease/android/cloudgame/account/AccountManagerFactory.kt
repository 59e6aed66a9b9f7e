/*
 * Serves account code one ApiClient, built from CGApp.application when this factory is
 * constructed; every getClient call returns that same instance, so all callers share its state.
 */
package com.netease.android.cloudgame.account

import com.netease.cloudgame.tv.support.AccountClientService
import com.netease.cloudgame.tv.support.ApiClient
import com.netease.cloudgame.tv.support.CGApp

/**
 * Gives out one shared ApiClient, created together with this provider.
 */
class AccountManagerFactory: AccountClientService {

    private val client = ApiClient(CGApp.application)

    override fun getClient(): ApiClient {
        return client
    }
}
