/*
 * Holds the parameters of one streaming session: account credentials, game code, gateway,
 * resolution, quality, frame rate, region and device lists. Factory methods fill it from the
 * current account, from JSON, from a GameConfig or from UserInfo, and each of the last two starts
 * from the account defaults. isValid and isReady check the fields before use, and the getAuth and
 * getMobileAuth methods copy them into auth request objects. update only refreshes the gateway,
 * and the SerializedName annotations fix the JSON keys of the marked fields.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.GameConfig;
import com.netease.cloudgame.tv.support.GameTypes;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.NetworkSpeedCache;
import com.netease.cloudgame.tv.support.ScreenInfo;
import com.netease.cloudgame.tv.support.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StreamConfig implements Serializable {
    public String userId;
    public String authToken;
    public String eid;
    public String gameCode;
    public String gateway;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("quality")
    public String quality;
    public long bandwidth;
    @SerializedName("region")
    public String region;
    public String regionName;
    public boolean isPort;
    public String ticket;

    @SerializedName("lastWidth")
    public int lastWidth = 0; // 同时用于表示是否是换端尝试
    public int sourceState;
    /**
     * Stays -1 unless createFromTicket overwrites it with gc.prefetchLevel, and is passed into
     * every GameAuthRequest.
     */
    public int queueIndex = -1;
    /**
     * Stored as text, either "30" or "high"; getPcFps and setPcFps translate it to and from 30 or
     * 60.
     */
    public String fps = "30";
    public int sourceFlags;
    public int sessionState = 0;
    @SerializedName("play_id")
    public String playId = "";

    @SerializedName("syncDevices")
    public List<String> syncDevices;
    @SerializedName("shadowDevices")
    public HashMap<String, List<String>> shadowDevices;
    @SerializedName("deviceId")
    public String deviceId;
    @Nullable
    public List<String> authDevices;
    @SerializedName("extraAuthData")
    public HashMap<String, Object> extraAuthData;

    public boolean pendingFlag = false;

    /**
     * Any positive lastWidth counts as a switch: get(UserInfo) sets 1280, while createFromTicket
     * copies gc.retryCount, so a count of zero means no switch.
     */
    final boolean isSwitchFromOtherClient() {
        return lastWidth > 0;
    }

    @NonNull
    public static StreamConfig create() {
        // Credentials come from the current account; the landscape 1280x720 and gameCode "mobile"
        // defaults make isCloudMobile true until a caller overwrites gameCode.
        StreamConfig sm = new StreamConfig();
        sm.userId = AppConfig.getInstance().getAccount().getUid();
        sm.authToken = AppConfig.getInstance().getAccount().getToken();
        sm.eid = AppConfig.getInstance().getAccount().getFullEncrypt();
        sm.gameCode = "mobile";
        sm.width = 1280;
        sm.height = 720;
        sm.isPort = false;
        return sm;
    }

    @NonNull
    public static StreamConfig create(JSONObject json, boolean isPortMode) {
        StreamConfig sm = new StreamConfig();
        // With null JSON every field keeps its default, so userId and gameCode stay null and
        // isValid returns false.
        if (json != null) {
            sm.gameCode = json.optString("gamecode");
            sm.userId = json.optString("uid");
            sm.authToken = json.optString("token");
            sm.eid = json.optString("eid");
            sm.gateway = json.optString("gateway");
            sm.quality = json.optString("quality");
            sm.bandwidth = json.optLong("bandwidth");
            // optLong yields 0 for a missing or non-numeric key, which falls back to the cached
            // bandwidth.
            if(sm.bandwidth <= 0){
                sm.bandwidth = NetworkSpeedCache.getCachedBandwidth();
            }
            sm.width = json.optInt("width");
            sm.height = json.optInt("height");
            sm.region = json.optString("region");
            sm.regionName = json.optString("region_name");
            json.optBoolean("free", false);
            json.optBoolean("isPort", false);
            // Orientation comes from the argument, not from the JSON.
            sm.isPort = isPortMode;
        }
        return sm;
    }

    public static StreamConfig createFromTicket(GameConfig gc) {
        // Starting from create() keeps the current account's uid, token and eid, and the lines
        // below only overwrite session fields.
        StreamConfig sm = StreamConfig.create();
        sm.gameCode = gc.gameCode;
        sm.gateway = gc.gatewayUrl;
        sm.bandwidth = gc.timestamp;
        sm.quality = gc.getQuality();
        sm.fps = gc.getFps();
        sm.region = gc.region;
        sm.regionName = gc.regionName;
        sm.isPort = GameTypes.isPortrait(gc.gameType);
        sm.width = gc.getWidth();
        sm.height = gc.getHeight();
        sm.lastWidth = gc.retryCount;
        sm.sourceFlags = gc.waitSeconds;
        sm.sourceState = gc.queueIndex;
        // A null ticket makes isPlayingMyGame return true.
        sm.ticket = null;
        sm.queueIndex = gc.prefetchLevel;
        sm.deviceId = gc.gameName;
        sm.syncDevices = gc.syncDevices;
        sm.shadowDevices = gc.deviceGroups;
        sm.playId = gc.playId;
        gc.log();
        return sm;
    }

    public static StreamConfig get(UserInfo ui) {
        // Returns null when the user has no game info, so callers must check the result.
        if (ui.gameInfo == null) return null;
        StreamConfig sm = StreamConfig.create();
        UserInfo.GameInfo gi = ui.gameInfo;
        sm.gameCode = gi.gameCode;
        sm.gateway = ui.gatewayUrl;
        sm.quality = "high";
        ScreenInfo info = gi.lockDetail;
        // Without lock details the size falls back to 1280x720.
        sm.width = info == null ? 1280 : info.width;
        sm.height = info == null ? 720 : info.height;
        sm.region = gi.region;
        sm.regionName = gi.regionName;
        // A positive lastWidth makes isSwitchFromOtherClient return true for every config built
        // here.
        sm.lastWidth = 1280;
        sm.isPort = !gi.hasGameType();
        return sm;
    }

    public void log() {
        if (!AppConfig.getInstance().debug) return;
        Logger.info("_NApi_", "val gateway = \"" + gateway + "\"");
        Logger.info("_NApi_", "val region = \"" + region + "\"");
        Logger.info("_NApi_", "val deviceId = \"" + deviceId + "\"");
        if (syncDevices != null)
            Logger.info("_NApi_", "val sync_devices = \"" + TextUtils.join(",", syncDevices) + "\"");
    }

    public String getGameCode() {
        return gameCode == null ? "" : gameCode;
    }

    public boolean isCloudMobile() {
        return "mobile".equals(gameCode);
    }

    public boolean isCloudPc() {
        return GameTypes.isPcGame(gameCode);
    }

    public boolean isHmyGame() {
        return region.startsWith("hmy");
    }

    public boolean isHszGame() {
        return region.startsWith("hsz");
    }

    public boolean isAliGame() {
        return region.startsWith("ali");
    }

    public boolean isPlayingMyGame() {
        // Null and empty tickets both count as playing one's own game.
        return TextUtils.isEmpty(ticket) ? true : false;
    }

    public final boolean isValid() {
        return !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(authToken)
                && !"null".equals(authToken)
                && !TextUtils.isEmpty(gameCode);
    }

    public final boolean isReady() {
        // Adds the connection fields on top of the credential check, so a config from create()
        // fails until gateway and quality are set.
        return isValid()
                && !TextUtils.isEmpty(gateway)
                && !TextUtils.isEmpty(quality)
                && width > 0
                && height > 0;
    }

    final AuthMessage getAuth(int rid) {
        AuthMessage auth = new AuthMessage(userId, authToken, gameCode, width, height, quality, DeviceUtils.getCodec(NApiHelper.getAppContext()), ticket, rid);
        auth.extraData = extraAuthData;
        auth.supportedCodecs = authDevices;
        Logger.dump("wsk-auth", auth);
        return auth;
    }

    public final GameAuthRequest getMobileAuth(String rid, String deviceId, List<String> unsupportedCodecs) {
        GameAuthRequest auth = new GameAuthRequest(userId, authToken, gameCode, width, height, quality, DeviceUtils.getCodec(NApiHelper.getAppContext()), ticket, queueIndex, rid, deviceId, unsupportedCodecs);
        auth.extraAuthData = extraAuthData;
        // The substitution changes only the request; this config's quality stays "auto".
        if ("auto".equals(auth.getQuality())) auth.setQuality("bluray");
        Logger.dump("wsk-auth", auth);
        return auth;
    }

    final GameAuthRequest getMobileAuth(String rid, @Nullable String codec) {
        // The device id and device list come from this config rather than from the caller.
        GameAuthRequest auth = new GameAuthRequest(userId, authToken, gameCode, width, height, quality, DeviceUtils.getCodec(NApiHelper.getAppContext()), ticket, queueIndex, rid, deviceId, syncDevices);
        auth.extraAuthData = extraAuthData;
        auth.unsupportedCodecs = authDevices;
        if ("auto".equals(auth.getQuality())) auth.setQuality("bluray");
        // auth.extraAuthData holds the same map as this config, so when that map exists the put or
        // remove below also changes this config's extraAuthData.
        if (auth.extraAuthData == null) auth.extraAuthData = new HashMap<>();
        // A non-empty codec is stored under "ticket"; a null or empty one removes any value left
        // by an earlier call.
        if (!TextUtils.isEmpty(codec)) auth.extraAuthData.put("ticket", codec);
        else auth.extraAuthData.remove("ticket");
        Logger.dump("wsk-auth", auth);
        return auth;
    }

    public final String getRatio() {
        return "16:9";
    }

    public final String getCommonRatio() {
        // 16 / 9.0 is about 1.7778, and String.valueOf returns its full double text.
        return String.valueOf(16 / 9.0);
    }

    public int getPcFps() {
        // Only "30" reads back as 30; "high" or any other text gives 60.
        return "30".equals(fps) ? 30 : 60;
    }

    public void setPcFps(int fps) {
        // Any value other than 30 is stored as "high", so setPcFps(45) later reads back as 60.
        this.fps = fps == 30 ? "30" : "high";
    }

    public final void update(@Nullable GameConfig gc) {
        // A null config leaves every field as it was, and only the gateway is refreshed.
        if (gc == null) return;
        gateway = gc.gatewayUrl;
    }
}
