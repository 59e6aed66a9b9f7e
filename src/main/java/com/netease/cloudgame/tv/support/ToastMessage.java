/*
 * Push message that announces a toast, read from the JSON "data" object: a text, the platform
 * codes it targets and a scene number. isInValid accepts the toast only when the text is non-empty
 * and one listed platform equals SystemUtils.getConfigValue(). Scene 0 means in game and 1 means
 * in app; any other scene matches neither check.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ToastMessage extends PushMessage {
    private String msg;
    /**
     * fromJson appends to this list without clearing it, so parsing twice into one instance adds
     * the platforms again.
     */
    private ArrayList<Integer> platforms = new ArrayList<>();
    private int scene;
    private static final int TOAST_IN_GAME = 0;
    private static final int TOAST_IN_APP = 1;

    static {
        new Companion(null);
    }

    @Override
    public ToastMessage fromJson(JSONObject json) {
        Intrinsics.checkNotNull(json, "json");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // The text stays null when "msg" is absent, which isInValid treats as empty.
            msg = data.optString("msg", null);
            JSONArray platformArray = data.optJSONArray("platforms");
            if (platformArray != null && platformArray.length() > 0) {
                for (int i = 0, n = platformArray.length(); i < n; i++) {
                    // Entries that are not integers are stored as 0.
                    platforms.add(platformArray.optInt(i, 0));
                }
            }

            // A missing "scene" keeps the current value, 0 by default, which means in game.
            scene = data.optInt("scene", scene);
        }
        return this;
    }

    /**
     * Example: platforms [1, 3] with a config value of 3 give false, so the toast is valid; with a
     * config value of 2 it is invalid.
     */
    public final boolean isInValid() {
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        if (platforms.isEmpty()) {
            return true;
        }
        int configValue = SystemUtils.getConfigValue();
        for (int platform : platforms) {
            if (configValue == platform) {
                return false;
            }
        }
        return true;
    }

    public final boolean isToastInApp() {
        return scene == TOAST_IN_APP;
    }

    public final boolean isToastInGame() {
        return scene == TOAST_IN_GAME;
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

    public final void setMsg(final String msg) {
        this.msg = msg;
    }

    public final void setPlatform(final ArrayList<Integer> platforms) {
        Intrinsics.checkNotNull(platforms, "<set-?>");
        this.platforms = platforms;
    }

    public final void setScene(final int scene) {
        this.scene = scene;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
