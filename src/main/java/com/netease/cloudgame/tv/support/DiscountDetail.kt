/*
 * An API result with an optional coupon string, mapped by Gson from "coupon".
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

class DiscountDetail : ApiResult() {
    @SerializedName("coupon")
    var coupon: String? = null
}
