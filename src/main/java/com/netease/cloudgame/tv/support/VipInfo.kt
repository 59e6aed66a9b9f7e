/*
 * Gson-mapped VIP data whose derived properties give the ultimate VIP end time, the name, and
 * whether that VIP is active.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VipInfo : Serializable {
    @SerializedName("current_time")
    var currentTime: Long = 0
    @SerializedName("game_limit_mobile_vip")
    var gameLimitMobileVip: VipLimitInfo? = null

    val ultimateVipEndTime get() = gameLimitMobileVip?.userGameUltimateVipEndTime?: 0L

    val ultimateVipName get() = gameLimitMobileVip?.name

    /**
     * Active needs a positive current time and an end after both the begin time and the current
     * time; with current 100 and begin 50, an end of 200 gives true and an end of 90 gives false.
     */
    val isUltimateVip: Boolean get() = currentTime > 0 && gameLimitMobileVip != null
            && gameLimitMobileVip!!.userGameUltimateVipEndTime > gameLimitMobileVip!!.userGameUltimateVipBeginTime
            && gameLimitMobileVip!!.userGameUltimateVipEndTime > currentTime

}
