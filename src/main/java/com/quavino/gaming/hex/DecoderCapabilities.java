/*
 * Reports the device's hardware video decoders as JSON and decides whether a codec at a given size
 * may run at 60 fps. Both scans walk MediaCodecList and skip encoders and the software codecs
 * whose names begin with omx.google or c2.android. buildDecoderInfo gathers model, CPU, SDK level
 * and one entry per decoder, type and resolution that the decoder accepts at 30 fps.
 * is60FpsAllowed first requires is60FpsSupported, then rejects the codec and width if either JSON
 * list marks them as below 60 fps.
 */
package com.quavino.gaming.hex;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.NApiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoderCapabilities {
    /**
     * Maps a MIME type to the short code used in the JSON: "video/hevc" gives "h265", "video/avc"
     * gives "h264", "video/x-vnd.on2.vp8" gives "vp8", and any other type keeps only the part
     * after "video/", so a bare "hevc" also gives "h265".
     */
    private static String toCodecCode(String mime) {
        String codec = mime.replace("video/", "");
        if ("hevc".equals(codec)) {
            codec = "h265";
        } else if ("avc".equals(codec)) {
            codec = "h264";
        } else if (codec.contains("vp8")) {
            codec = "vp8";
        }
        return codec;
    }

    /**
     * Only avc, hevc and vp8 types are reported, and HEVC types are left out entirely when
     * filterHevc is true; a decoder with several matching types contributes entries for each.
     */
    static JSONObject buildDecoderInfo(boolean filterHevc) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray decoderArray = new JSONArray();
        int codecCount = MediaCodecList.getCodecCount();
        object.put("model", Build.MODEL);
        object.put("cpu", DeviceUtils.getCpuInfo(NApiHelper.getAppContext()));
        object.put("sdk", Build.VERSION.SDK_INT);
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String codecName = codecInfo.getName().toLowerCase();
            // Lower-casing the name first makes these prefix checks case-insensitive.
            if (codecName.startsWith("omx.google") || codecName.startsWith("c2.android")) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                if (!(type.contains("avc") || type.contains("hevc") || type.contains("vp8"))) {
                    continue;
                }
                if (filterHevc && type.contains("hevc")) {
                    continue;
                }
                String codecCode = toCodecCode(type);
                // Below Lollipop no capability query is made, and each type gets a fixed 1280x720
                // entry at 30 fps instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    addDefaultResolution(decoderArray, codecCode, codecName);
                } else {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                    if (null == capabilities) {
                        continue;
                    }
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (null == videoCapabilities) {
                        continue;
                    }
                    // Each of the three sizes adds its own entry, so a decoder accepting all of
                    // them yields three objects for one type.
                    addResolutionIfSupported(videoCapabilities, decoderArray, codecCode, codecName,
                            2496, 1080);
                    addResolutionIfSupported(videoCapabilities, decoderArray, codecCode, codecName,
                            1920, 1080);
                    addResolutionIfSupported(videoCapabilities, decoderArray, codecCode, codecName,
                            1280, 720);
                }
            }
        }
        object.put("decoder", decoderArray);
        return object;
    }

    /**
     * Adds an entry only when the size is accepted at 30 fps; fps is the upper bound of the
     * supported range truncated by intValue, so an upper bound of 59.94 is written as 59.
     */
    private static void addResolutionIfSupported(MediaCodecInfo.VideoCapabilities videoCapabilities,
                                                 JSONArray array, String codecCode, String codecName, int width, int height) throws JSONException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!videoCapabilities.areSizeAndRateSupported(width, height, 30)) {
            return;
        }
        //获取支持的帧率区间
        Range<Double> supportedFrameRates = videoCapabilities.getSupportedFrameRatesFor(width, height);
        if (null == supportedFrameRates) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("code", codecCode);
        object.put("name", codecName);
        object.put("width", width);
        object.put("height", height);
        object.put("fps", supportedFrameRates.getUpper().intValue());
        array.put(object);
    }

    /**
     * HEVC gets no default entry, so on these old releases only avc and vp8 decoders are listed.
     */
    private static void addDefaultResolution(JSONArray array, String codecCode, String codecName) throws JSONException {
        if ("h265".equals(codecCode)) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("code", codecCode);
        object.put("name", codecName);
        object.put("width", 1280);
        object.put("height", 720);
        object.put("fps", 30);
        array.put(object);
    }

    /**
     * Returns true only when at least one matching decoder type exists and every matching one
     * accepts the size at 60 fps; a single refusal fixes the answer at false. For example, two avc
     * decoders where only one accepts 1920x1080 at 60 give false. codec is matched as a substring
     * of the MIME type.
     */
    public static boolean is60FpsSupported(String codec, int width, int height) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        int codecCount = MediaCodecList.getCodecCount();
        // Stays null while no matching type has been seen, which also yields false.
        Boolean supported60Fps = null;
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String codecName = codecInfo.getName().toLowerCase();
            if (codecName.startsWith("omx.google") || codecName.startsWith("c2.android")) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                if (!type.contains(codec)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                if (null == capabilities) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                if (null == videoCapabilities) {
                    continue;
                }
                if (!videoCapabilities.areSizeAndRateSupported(width, height, 60)) {
                    supported60Fps = false;
                } else if (null == supported60Fps) {
                    supported60Fps = true;
                }
            }
        }
        return Boolean.TRUE.equals(supported60Fps);
    }

    public static boolean is60FpsAllowed(String codec, int width, int height,
                                         String unsupportCodecs, String extraDisabledCodecs) {
        if (!is60FpsSupported(codec, width, height)) {
            return false;
        }
        // With neither list to consult, hardware support alone decides.
        if (TextUtils.isEmpty(unsupportCodecs) && TextUtils.isEmpty(extraDisabledCodecs)) {
            return true;
        }
        if (isUnsupportedAt60Fps(unsupportCodecs, codec, width)) {
            return false;
        }
        return !isUnsupportedAt60Fps(extraDisabledCodecs, codec, width);
    }

    /**
     * Expects a JSON array of objects with code, width and fps; height is not compared. For
     * example, [{"code":"h265","width":1920,"fps":30}] with codec "video/hevc" and width 1920
     * matches, because toCodecCode turns the codec into "h265".
     */
    private static boolean isUnsupportedAt60Fps(String unsupportCodecs, String codec, int width) {
        if (TextUtils.isEmpty(unsupportCodecs)) {
            return false;
        }
        // Catches strings made only of whitespace, which TextUtils.isEmpty lets through.
        if (unsupportCodecs.trim().length() == 0) {
            return false;
        }
        final String codeMatcher = toCodecCode(codec);
        try {
            JSONArray array = new JSONArray(unsupportCodecs);
            for (int index = 0; index < array.length(); index++) {
                JSONObject object = array.optJSONObject(index);
                if (null == object) {
                    continue;
                }
                String code = object.optString("code");
                int w = object.optInt("width");
                // A missing fps reads as 0 and so counts as below 60.
                int fps = object.optInt("fps");
                if (codeMatcher.equals(code) && w == width && fps < 60) {
                    Logger.infoAll("ApkDecoderUtil", "find Not Support 60Fps",
                            unsupportCodecs, codeMatcher);
                    return true;
                }
            }
        } catch (JSONException exception) {
            // Malformed JSON is logged and treated as no restriction.
            Logger.errorWithStack("ApkDecoderUtil", exception);
        }
        return false;
    }
}
