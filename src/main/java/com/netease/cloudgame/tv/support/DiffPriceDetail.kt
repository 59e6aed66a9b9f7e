/*
 * Gson-mapped model holding month, price, days left and storage count, each nullable and null
 * until deserialized.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

class DiffPriceDetail: BaseDataModel() {
    @SerializedName("month")
    var month: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("days_left")
    var leftDays: Int? = null

    @SerializedName("storage_cnt")
    var storageCnt: Int? = null
}
