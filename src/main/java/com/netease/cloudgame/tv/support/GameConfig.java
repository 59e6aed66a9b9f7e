/*
 * Holds a game's launch settings; the SerializedName annotations give the JSON keys Gson maps to
 * the launch fields, and copy overwrites those fields from a GameLaunchInfo. Getters supply
 * defaults when data is missing: a 1280x720 size and "high" quality. setQuality clamps a wanted
 * quality to a maximum by ranking low, middle, high and bluray as 0 to 3 and mapping the smaller
 * rank back to a name.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class GameConfig extends BaseDataModel {
    public String getFps() {
        return this.fps;
    }

    /**
     * Falls back to 720 when lockDetail is absent or its height is zero or negative; getWidth does
     * the same with 1280.
     */
    public int getHeight() {
        ScreenInfo screenInfo = this.lockDetail;
        return (screenInfo == null || screenInfo.height <= 0) ? 720 : this.lockDetail.height;
    }

    public String getQuality() {
        return TextUtils.isEmpty(this.quality) ? "high" : this.quality;
    }

    public int getWidth() {
        ScreenInfo screenInfo = this.lockDetail;
        return (screenInfo == null || screenInfo.width <= 0) ? 1280 : this.lockDetail.width;
    }

    public boolean isPort() {
        return "vertical".equals(this.screen);
    }

    /**
     * Writes nothing unless the app is in debug mode; sync devices are
     * joined with commas and skipped when null.
     */
    public void log() {
        if (AppConfig.getInstance().debug) {
            Logger.log("_NApi_", "val gateway = \"" + this.gatewayUrl + "\"");
            Logger.log("_NApi_", "val region = \"" + this.region + "\"");
            Logger.log("_NApi_", "val gameCode = \"" + this.gameCode + "\"");
            Logger.log("_NApi_", "val gameName = \"" + this.gameName + "\"");
            if (this.syncDevices != null) {
                Logger.log("_NApi_", "val sync_devices = \"" + TextUtils.join(",", this.syncDevices) + "\"");
            }
        }
    }

    /**
     * Unknown names, null and "low" all rank 0.
     */
    private int parseQuality(String str) {
        if ("bluray".equals(str)) {
            return 3;
        }
        if ("high".equals(str)) {
            return 2;
        }
        return "middle".equals(str) ? 1 : 0;
    }

    /**
     * Inverse of parseQuality; any level outside 1 to 3 becomes "low".
     */
    private String qualityName(int level) {
        if (3 == level) {
            return "bluray";
        }
        if (2 == level) {
            return "high";
        }
        return 1 == level ? "middle" : "low";
    }

    /**
     * Keeps the lower of the two ranks: want "bluray" (3) with max "high" (2) gives min 2, so
     * quality becomes "high"; an unrecognized want ranks 0 and gives "low".
     */
    public void setQuality(String wantQuality, String maxQuality) {
        this.quality = qualityName(Math.min(parseQuality(wantQuality), parseQuality(maxQuality)));
        Logger.log("Launcher", "wantQuality quality:" + wantQuality + ",maxQuality:" + maxQuality + ",set" + this.quality);
    }

    @SerializedName("game_code")
    public String gameCode;

    @SerializedName("game_name")
    public String gameName;

    @SerializedName("game_type")
    public String gameType;
    @SerializedName("gateway_url")
    public String gatewayUrl;

    @SerializedName("lock_detail")
    public ScreenInfo lockDetail;

    @SerializedName("region")
    public String region;

    @SerializedName("region_name")
    public String regionName;

    @SerializedName("screen")
    public String screen;

    @SerializedName("play_id")
    public String playId = "";
    public HashMap<String, List<String>> deviceGroups;
    public String fps = "30";
    public long timestamp;
    public String quality;
    public List<String> syncDevices;
    public int prefetchLevel = -1;
    public int retryCount;
    public int waitSeconds;
    public int queueIndex;

    /**
     * Overwrites the eight launch fields on this same object and returns it, so no new instance is
     * made; fps, quality and the other fields keep their values.
     */
    public GameConfig copy(GameLaunchInfo gameLaunchInfo) {
        this.gameName = gameLaunchInfo.gameName;
        this.gameCode = gameLaunchInfo.gameCode;
        this.gatewayUrl = gameLaunchInfo.gatewayUrl;
        this.region = gameLaunchInfo.region;
        this.regionName = gameLaunchInfo.regionName;
        this.lockDetail = gameLaunchInfo.lockDetail;
        this.gameType = gameLaunchInfo.gameType;
        this.playId = gameLaunchInfo.playId;

        return this;
    }

}
