/*
 * Push message that reads follower count, user id and relation from the JSON "data" object.
 * Defaults are 0, an empty string and 4. Without a data object the fields stay as they are, and
 * fromJson returns this either way.
 */
package com.netease.cloudgame.tv.support;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class UserFollowMessage extends PushMessage {
    private int totalFans;
    private String userId = "";
    private int relation = 4;

    @Override
    public PushMessage fromJson(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            // A missing count reads as 0.
            totalFans = jsonObject.optInt("follower_count");
            // A missing user_id reads as an empty string, never null, which keeps userId non-null.
            String userid = jsonObject.optString("user_id");
            Intrinsics.checkNotNullExpressionValue(userid, "it.optString(\"user_id\")");
            userId = userid;
            // A missing relation falls back to 4, the same as the field's default.
            relation = jsonObject.optInt("user_relation", 4);
        }
        return this;
    }

    public final int getRelation() {
        return relation;
    }

    public final int getTotalFans() {
        return totalFans;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setRelation(int relation) {
        this.relation = relation;
    }

    public final void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    public final void setUserId(String str) {
        // Null is rejected, so userId is never null.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.userId = str;
    }
}
