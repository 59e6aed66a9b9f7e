/*
 * Serializable, so it can travel in a Bundle or an Intent extra. Absent times stay 0 and an absent
 * name stays null.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The ultimate mobile VIP period of VipInfo: its name and its begin and end times (seconds).
 */
class VipLimitInfo : Serializable {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("user_game_ultimate_vip_begin_time")
    var userGameUltimateVipBeginTime: Long = 0
    @SerializedName("user_game_ultimate_vip_end_time")
    var userGameUltimateVipEndTime: Long = 0
}
