/*
 * Gson model of the play-history list. When histories is absent, historyGames stays null, and each
 * HistoryGame holds one game's code, logo, name, type, tags and control support flags.
 */
package com.netease.android.cloudgame.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.BaseDataModel;

import java.util.List;

public class HistoryModel extends BaseDataModel {

    public static class HistoryGame extends BaseDataModel {
        @SerializedName("game_code")
        public String gameCode;
        @SerializedName("game_logo")
        public String gameLogo;
        @SerializedName("game_name")
        public String gameName;
        /**
         * Falls back to "mobile" when the JSON omits game_type, because Gson keeps the field
         * initializer.
         */
        @SerializedName("game_type")
        public String gameType = "mobile";
        @SerializedName("game_tags")
        public String[] gameTags;
        @SerializedName("support_remote_control")
        public boolean supportRemoteControl;
        @SerializedName("support_physical_gamepad")
        public boolean supportPhysicalGamepad;
    }

    @SerializedName("histories")
    @Nullable
    public List<HistoryGame> historyGames;

}
