/*
 * Fetches a cloud PC price as a PayDetailResponse with a GET request to the given url.
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.cloudgame.tv.support.GetRequest
import com.netease.cloudgame.tv.support.PayDetailResponse

class PriceRequest internal constructor(storage: Int, month: Int, url: String) :
    GetRequest<PayDetailResponse>(url)
