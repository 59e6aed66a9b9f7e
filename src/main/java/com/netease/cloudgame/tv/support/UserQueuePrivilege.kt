/*
 * Gson model of a user's queue privilege and cloud PC lock status, with the privilege's end time,
 * minutes and pass count nested inside.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

class UserQueuePrivilege : BaseDataModel() {
    @SerializedName("user_queue_privilege_dict")
    var userQueuePrivilegeDict: QueuePrivilegeDict? = null

    /**
     * Stays 0 when the JSON lacks this key.
     */
    @SerializedName("user_cloud_pc_lock_status")
    var cloudPcLockStatus: Int = 0

    class QueuePrivilegeDict : BaseDataModel() {
        @SerializedName("end_time")
        var endTime: Long = 0

        @SerializedName("minutes")
        var minutes: Double = 0.0

        @SerializedName("pass_num")
        var passNum: Long = 0
    }
}
