/*
 * Builds the client's "auth" request as JSON. Each instance uses its creation time in milliseconds
 * as the message id and holds the session parameters given to a constructor. toString nests them
 * under "data" in the base object from getObject. It also adds the platform, the app version, a
 * codec chosen by GameAuthRequest.getRealCodec from supportedCodecs, a decoder config and any
 * extraData. extraData and supportedCodecs are public fields and only take effect if set before
 * toString; isValid checks the required fields before a caller sends.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.AppInfoUtils;
import com.netease.cloudgame.tv.support.SystemUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthMessage extends ProtocolMessage {
    private final String userId;
    private final String token;
    private final String gameCode;
    private final int width, height;
    private final String quality;
    private final String codec;
    public final String liveTicket;
    public final int fps;
    @Nullable
    public Map<String, Object> extraData = null;
    @Nullable
    public List<String> supportedCodecs = null;

    public AuthMessage(String userId, String token, String gameCode, int width, int height,
                       String quality, String codec) {
        super(String.valueOf(System.currentTimeMillis()));
        this.userId = userId;
        this.token = token;
        this.gameCode = gameCode;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.codec = codec;
        // The shorter constructor sends no live ticket and a fixed 30 fps; an empty ticket is left
        // out of the JSON in toString.
        this.liveTicket = "";
        this.fps = 30;
    }

    public AuthMessage(String userId, String token, String gameCode, int width, int height, String quality,
                       String codec, String liveTicket, int fps) {
        super(String.valueOf(System.currentTimeMillis()));
        this.userId = userId;
        this.token = token;
        this.gameCode = gameCode;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.codec = codec;
        this.liveTicket = liveTicket;
        this.fps = fps;
    }

    @Override
    public String getOperate() {
        return "auth";
    }

    /**
     * Codec, live ticket and fps are not checked, so a message with a null codec still passes.
     */
    boolean isValid() {
        return !(TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(gameCode) || TextUtils.isEmpty(quality)
                || width <= 0 || height <= 0);
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject object = getObject();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("token", token);
            data.put("game_code", gameCode);
            data.put("w", width);
            data.put("h", height);
            data.put("quality", quality);
            data.put("platform", SystemUtils.getConfigValue());
            data.put("draw_mouse", 1);
            data.put("fps", this.fps);
            data.put("version", AppInfoUtils.getVersionName());
            if (!TextUtils.isEmpty(liveTicket)) {
                data.put("live_ticket", liveTicket);
            }

            // The codecs array lists matching names in a fixed order: a real codec of "hevc,h264"
            // gives ["hevc","h264"] and "h264" gives ["h264"]. A null gives an empty array, and
            // the "codec" key is dropped, since JSONObject.put with a null value removes the
            // mapping.
            final String realCodec = GameAuthRequest.getRealCodec(codec, supportedCodecs);
            data.put("codec", realCodec);
            JSONArray array = new JSONArray();
            if (realCodec != null && realCodec.contains("hevc")) {
                array.put("hevc");
            }
            if (realCodec != null && realCodec.contains("h264")) {
                array.put("h264");
            }
            data.put("codecs", array);

            data.put("apk_decoder", DeviceUtils.filterDecoderConfig(supportedCodecs));
            GameAuthRequest.appendExtraAuthData(data, extraData);

            object.put("data", data);
        } catch (JSONException ignore) { }
        return object.toString();
    }

    public String getGameCode() {
        return gameCode;
    }
}
