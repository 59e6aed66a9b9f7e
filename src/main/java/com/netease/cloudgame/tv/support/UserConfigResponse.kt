/*
 * Gson fields for the user's cloud-PC fast-mode flags. Both stay false when the response leaves a
 * key out.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * The user's cloud-PC settings from /api/v2/user_config/@me, under the keys UserConfigKv stores
 * and posts.
 */
class UserConfigResponse : ApiResult() {
    @SerializedName("cloud_pc_fast_mode")
    var cloudPcFastMode: Boolean = false

    @SerializedName("has_cloud_pc_fast_mode_display")
    var hasDisplayCloudPcFastMode: Boolean = false
}
