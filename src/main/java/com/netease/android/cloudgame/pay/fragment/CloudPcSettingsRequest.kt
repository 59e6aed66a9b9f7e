/*
 * Defines a GET request for a given path that yields an ApiResult.
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.cloudgame.tv.support.GetRequest
import com.netease.cloudgame.tv.support.ApiResult

class CloudPcSettingsRequest internal constructor(path: String) : GetRequest<ApiResult>(path)
