/*
 * Push message that carries a text, a display scene, a duration, a business type and a list of
 * platform ids. fromJson fills these fields from the message's data object. isInValid treats the
 * message as unusable when the text is empty, the platform list is empty, or no listed platform
 * matches SystemUtils.getConfigValue.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PlatformConfig extends PushMessage {

    private String msg;

    //0:游戏内显示,1:应用内显示
    private int scene;

    //显示时长,默认3秒
    private int durationMs = 3000;

    //平台配置
    private ArrayList<Integer> platforms = new ArrayList<>();

    private int businessType = -1;

    public final int getBusinessType() {
        return businessType;
    }

    public final int getDurationMs() {
        return durationMs;
    }

    public final String getMsg() {
        return msg;
    }

    public final ArrayList<Integer> getPlatform() {
        return platforms;
    }

    public final int getScene() {
        return scene;
    }

    public final boolean isInValid() {
        // The platform check is a linear search. With platforms [1, 3], a current id of 3 makes
        // the message valid and an id of 2 makes it invalid.
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        if (platforms.isEmpty()) {
            return true;
        }
        int platformId = SystemUtils.getConfigValue();
        Iterator<Integer> it = platforms.iterator();
        while (it.hasNext()) {
            // Each Integer is unboxed for the comparison, so a null element in the list would
            // throw.
            if (platformId == it.next()) {
                return false;
            }
        }
        return true;
    }

    public final boolean isToastInApp() {
        return scene == 1;
    }

    public final boolean isToastInGame() {
        return scene == 0;
    }

    public final void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public final void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setPlatform(ArrayList<Integer> platforms) {
        Intrinsics.checkNotNullParameter(platforms, "<set-?>");
        this.platforms = platforms;
    }

    public final void setScene(int scene) {
        this.scene = scene;
    }

    @Override
    public PlatformConfig fromJson(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        JSONObject data = json.optJSONObject("data");
        // Without a data object nothing changes and the defaults stay.
        if (data != null) {
            this.msg = data.optString("msg", null);
            JSONArray platformArray = data.optJSONArray("platforms");
            if (platformArray != null) {
                if (platformArray.length() > 0) {
                    int length = platformArray.length();
                    for (int index = 0; index < length; index++) {
                        // Ids are appended to any already in the list, so calling fromJson twice
                        // duplicates them. Entries that are not numbers become 0.
                        this.platforms.add(Integer.valueOf(platformArray.optInt(index, 0)));
                    }
                }
            }
            // A missing scene keeps the current value. A missing duration resets to 3000 and a
            // missing business_type to -1, discarding earlier values.
            this.scene = data.optInt("scene", this.scene);
            this.durationMs = data.optInt("duration", 3000);
            this.businessType = data.optInt("business_type", -1);
        }
        return this;
    }
}
