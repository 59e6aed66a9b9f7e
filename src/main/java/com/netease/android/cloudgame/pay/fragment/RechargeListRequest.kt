/*
 * Defines a GET request whose response is parsed as a VipItem list.
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.cloudgame.tv.support.GetRequest
import com.netease.cloudgame.tv.support.VipItem

internal class RechargeListRequest(url: String) : GetRequest<List<VipItem>>(url)
