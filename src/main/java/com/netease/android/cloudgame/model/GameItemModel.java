/*
 * Gson model of one game's details, with helpers that compare the game with the current TV push
 * session. isHangUp, isPlaying and isQueuing each read TvPushManager's current push state and
 * match gameCode against its session token. Their answers therefore follow that shared state, not
 * this object alone.
 */
package com.netease.android.cloudgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.BaseDataModel;
import com.netease.cloudgame.tv.support.UserInfo;
import com.netease.cloudgame.tv.support.TvPushManager;

import java.util.List;

public class GameItemModel extends BaseDataModel {

    @SerializedName("name")
    public String name = "";

    @SerializedName("cover")
    public String cover = "";

    @SerializedName("logo")
    public String logo;

    @SerializedName("tags")
    public String[] tags;

    @SerializedName("description")
    public Description[] description;

    public static class Description extends BaseDataModel {
        @SerializedName("title")
        public String title;
        @SerializedName("con")
        public String con;
    }

    @SerializedName("platforms")
    public String[] platforms;

    @SerializedName("carousels")
    public String carousels[];

    @SerializedName("game_code")
    public String gameCode;

    @SerializedName("game_type")
    public String gameType;

    @SerializedName("support_physical_gamepad")
    public boolean supportPhysicalGamepad;

    /**
     * Reads support_remote_control, the same key that Game and HistoryGame map to
     * supportRemoteControl.
     */
    @SerializedName("support_remote_control")
    public boolean supportRemoteStick;

    @SerializedName("recommend_tags")
    public String[] recommendTags;

    @SerializedName("runningbg")
    public String runningbg;

    @SerializedName("game_free")
    public UserInfo.GameFree gameFree;

    @SerializedName("regions_online")
    public List<String> regions_online;

    /**
     * Builds a minimal item from name, tags and logo. gameCode stays null, so the three session
     * checks all return false for it.
     */
    public static final GameItemModel create(String name, String[] tags, String logo) {
        GameItemModel itemModel = new GameItemModel();
        itemModel.logo = logo;
        itemModel.name = name;
        itemModel.tags = tags;
        return itemModel;
    }

    /**
     * A missing game_free object counts as not free.
     */
    public boolean isGameFree() {
        return (gameFree != null && gameFree.isFree());
    }

    /**
     * True only when the push state is running, a cloud PC is running, and the session token
     * equals gameCode. An empty gameCode returns false without reading TvPushManager.
     */
    public boolean isHangUp() {
        if (TextUtils.isEmpty(gameCode)) {
            return false;
        }
        TvPushManager.PushState pushState = TvPushManager.getInstance().getPushState();
        if (!pushState.isRunningState() || !pushState.isCloudPcRunning()) {
            return false;
        }
        return gameCode.equals(pushState.getSessionToken());
    }

    /**
     * Same test as isHangUp without the cloud PC condition, so for the same push state every
     * hung-up game also counts as playing.
     */
    public boolean isPlaying() {
        if (TextUtils.isEmpty(gameCode)) {
            return false;
        }
        TvPushManager.PushState pushState = TvPushManager.getInstance().getPushState();
        if (!pushState.isRunningState()) {
            return false;
        }
        return gameCode.equals(pushState.getSessionToken());
    }

    /**
     * True when the push state is queueing and its session token equals gameCode; an empty
     * gameCode gives false.
     */
    public boolean isQueuing() {
        if (TextUtils.isEmpty(gameCode)) {
            return false;
        }
        TvPushManager.PushState pushState = TvPushManager.getInstance().getPushState();
        if (!pushState.isQueueingState()) {
            return false;
        }
        return gameCode.equals(pushState.getSessionToken());
    }
}
