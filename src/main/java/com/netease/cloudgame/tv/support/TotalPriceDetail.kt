/*
 * Gson-mapped model holding month, price and storage count, each nullable and null until
 * deserialized.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

class TotalPriceDetail: BaseDataModel() {
    @SerializedName("month")
    var month: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("storage_cnt")
    var storageCnt: Int? = null
}
