/*
 * Declares a JSON HTTP request whose response parses into a list of recharge items.
 */
package com.netease.android.cloudgame.pay.fragment

import com.netease.cloudgame.tv.app.RechargeItem
import com.netease.cloudgame.tv.app.SimpleHttp

internal class RechargeRequest(url: String) : SimpleHttp.JsonRequest<List<RechargeItem>>(url)
