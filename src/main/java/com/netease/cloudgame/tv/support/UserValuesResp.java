/*
 * Gson model of the user-values response. The privilege object is null when its key is absent or
 * null.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The user values the client asks for (GET /api/v2/user_values?need_keys=...): the queue
 * privilege (passes, the minutes each saves, until when).
 */
public class UserValuesResp extends BaseDataModel {
    @Nullable
    @SerializedName("user_queue_privilege_dict")
    public QueuePrivilege userQueuePrivilegeDict;

    public static class QueuePrivilege extends BaseDataModel {
        @SerializedName("pass_num")
        public long passNum;

        /**
         * minutes is a double, so it may be fractional, e.g. 1.5. passNum and endTime stay 0 when
         * absent.
         */
        @SerializedName("minutes")
        public double minutes;

        @SerializedName("end_time")
        public long endTime;
    }
}
