/*
 * Request type for the cloud PC storage endpoint, built on GamesPlayingRequest with ApiResult
 * responses and constructible only in this module.
 */
package com.netease.android.cloudgame.account.fragment

import com.netease.cloudgame.tv.support.ApiResult
import com.netease.cloudgame.tv.support.GamesPlayingRequest

class CloudPcStorageRequest internal constructor(url: String) : GamesPlayingRequest<ApiResult>(url)
