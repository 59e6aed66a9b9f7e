package com.netease.android.cloudgame.pay.fragment

import com.netease.cloudgame.tv.support.ApiRequest2
import com.netease.cloudgame.tv.support.ApiResult

/**
 * This is the request for the cloud PC settings, including the storage limit.
 */
class CloudPcSettingsRequest internal constructor(path: String) : ApiRequest2<ApiResult>(path)
