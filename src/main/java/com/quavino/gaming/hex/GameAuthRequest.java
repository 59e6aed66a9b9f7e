/*
 * Builds the JSON "auth" message that a client sends to start a game session. The constructor
 * fixes the user, display, codec and device fields. quality, unsupportedCodecs and extraAuthData
 * can still change afterwards, and they are read only when toString serializes the message.
 * toString takes the envelope from getObject and fills a "data" object. It filters the codec list
 * through getRealCodec and lets the stats reporter add its own fields. Last it merges
 * extraAuthData, whose keys replace any earlier field of the same name.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.cloudgame.tv.support.CollectionUtils;
import com.netease.cloudgame.tv.support.Core;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.SystemUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAuthRequest extends ProtocolMessage {

    private final String userId;
    private final String token;
    private final String gameCode;
    private final int w;
    private final int h;
    private String quality;
    public final String liveTicket;
    public final int preferNetworkOperator;
    private final String codec;
    public @Nullable List<String> unsupportedCodecs;

    private final String fps;
    private final String deviceId;
    private final List<String> syncDevices;
    public @Nullable Map<String, Object> extraAuthData;

    public GameAuthRequest(String userId, String token, String gameCode, int w, int h,
                           String quality, String codec,
                           String liveTicket, int preferNetworkOperator,
                           String fps, String deviceId, List<String> syncDevices) {
        // The current time in milliseconds, as a decimal string, goes to the parent constructor,
        // so two requests built in the same millisecond pass the same value.
        super(String.valueOf(System.currentTimeMillis()));
        this.userId = userId;
        this.token = token;
        this.gameCode = gameCode;
        this.w = w;
        this.h = h;
        this.quality = quality;
        this.codec = codec;
        this.liveTicket = liveTicket;
        this.preferNetworkOperator = preferNetworkOperator;
        this.fps = fps;
        this.deviceId = deviceId;
        this.syncDevices = syncDevices;
    }

    /**
     * Copies each entry into result: a List becomes a JSONArray, a Map becomes a JSONObject, and
     * any other value is put as it is. A null map adds nothing. The loop sits inside the try, so
     * the first failing entry is logged and every entry after it is skipped.
     */
    public static void appendExtraAuthData(JSONObject result, Map<String, Object> data) {
        if (data == null) return;
        try {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getValue() instanceof List) {
                    result.put(entry.getKey(), new JSONArray((List<?>) entry.getValue()));
                } else if (entry.getValue() instanceof Map) {
                    result.put(entry.getKey(), new JSONObject((Map<?, ?>) entry.getValue()));
                } else {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    private static Boolean matchesCodec(String value, String codec) {
        // Matches an exact name, and also treats an unsupported entry "h265" as matching the codec
        // name "hevc".
        return (codec != null && codec.equals(value)) || ("h265".equals(codec) && "hevc".equals(value));
    }

    /**
     * Drops each comma-separated entry of c that matches an unsupported codec and joins the rest
     * with commas. Example: c = "hevc,h264" with unsupported ["h265"] gives "h264". If every entry
     * is dropped, the result is an empty string. A null or empty list, or an empty c, returns c
     * unchanged, null included. Entries are not trimmed, so " h264" does not match "h264".
     */
    public static String getRealCodec(String c, @Nullable List<String> unsupportedCodecs) {
        if (unsupportedCodecs != null && unsupportedCodecs.size() > 0 && !TextUtils.isEmpty(c)) {
            String[] sp = c.split(",");
            boolean first = true;
            StringBuilder newCodec = new StringBuilder();
            for (String s : sp) {
                if (CollectionUtils.anyMatch(unsupportedCodecs, codec -> matchesCodec(s, codec))) continue;
                if (first) {
                    first = false;
                } else {
                    newCodec.append(",");
                }
                newCodec.append(s);
            }
            c = newCodec.toString();
        }
        return c;
    }

    public String getGameCode() {
        return gameCode;
    }

    @Override
    public String getOperate() {
        return "auth";
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject msg = this.getObject();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("token", token);
            data.put("game_code", gameCode);
            data.put("w", w);
            data.put("h", h);
            data.put("quality", quality);
            data.put("platform", SystemUtils.getConfigValue());
            data.put("fps", fps);
            data.put("version", AppInfoUtils.getVersionName());
            data.put("device_id", deviceId);
            if (syncDevices != null) {
                data.put("sync_devices", new JSONArray(syncDevices));
            }
            if (!TextUtils.isEmpty(liveTicket)) {
                data.put("live_ticket", liveTicket);
            }
            String realCodec = getRealCodec(codec, unsupportedCodecs);
            data.put("codec", realCodec);
            JSONArray codecs = new JSONArray();
            // The codecs array comes from substring search and always lists "hevc" before "h264",
            // whatever their order in realCodec. For example, "h264,hevc" gives ["hevc","h264"],
            // and a null realCodec gives an empty array.
            if (realCodec != null && realCodec.contains("hevc")) {
                codecs.put("hevc");
            }
            if (realCodec != null && realCodec.contains("h264")) {
                codecs.put("h264");
            }
            data.put("codecs", codecs);
            data.put("apk_decoder", DeviceUtils.filterDecoderConfig(unsupportedCodecs));

            // A negative value leaves the key out of the message.
            if (preferNetworkOperator >= 0) {
                data.put("prefer_network_operator", preferNetworkOperator);
            }
            // The stats reporter sees data before network_type and the extra fields are added.
            Core.getStatsReporter().addAuthInfo(data);
            data.put("network_type", DeviceInfoCache.getDeviceInfo());
            // This is added last, so its keys replace any field of the same name set above.
            appendExtraAuthData(data, extraAuthData);
            // If any put above throws, this line is never reached and the message is returned
            // without its "data" object.
            msg.put("data", data);
        } catch (JSONException e) {
            // do noting
        }
        return msg.toString();
    }
}
