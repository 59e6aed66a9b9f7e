/*
 * Turns one stats JSON string into a sample. fromJson walks the array, takes the latency from
 * candidate-pair entries and every other field from ssrc entries, and marks the sample valid once
 * it sees an ssrc entry. Callers then call computeDelta with the previous sample to fill in
 * bitrate and packet loss, which a single sample cannot give. The getters only read fields.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sample of the player's stats, read from the JSON that RtcCallbacks.getStats hands back
 * (RtcUtils.toStatsJson: the active candidate pair's googRtt and the video ssrc entry). The
 * rates that need two samples (bitrate, packet loss) are set by computeDelta.
 */
public final class RtcStats {
    /**
     * True only when the entry gave a positive width and height. ratioWidth and ratioHeight then
     * hold those values as text; otherwise they stay "0".
     */
    public boolean hasRatio;
    public String ratioWidth = "0";
    public String ratioHeight = "0";

    private boolean valid;
    private double timestamp;
    private int latency;
    private long bytesReceived;
    private long packetsReceived;
    private long packetsLost;
    private int fpsReceived;
    private int fpsDecoded;
    private int fpsOutput;
    private int nackCount;
    private int currentDelay;
    private int decodeMs;
    private int jitterMs;
    private int frameWidth;
    private int frameHeight;
    private String codecName = "";
    private String decoderName = "";
    private int bitrate;
    private int packetLoss;

    /** Parses the stats JSON; "null" or an array without a video entry gives invalid stats. */
    public static RtcStats fromJson(@Nullable String json) {
        RtcStats stats = new RtcStats();
        // Anything that does not start with a bracket, such as an object or "null", gives an empty
        // sample whose isValid is false.
        if (json == null || !json.startsWith("[")) {
            return stats;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Entries are read in order, so a later candidate pair with googRtt, or a later
                // ssrc entry, overwrites what an earlier one set.
                if ("googCandidatePair".equals(item.optString("type"))) {
                    if (item.has("googRtt")) {
                        stats.latency = item.optInt("googRtt");
                    }
                } else if ("ssrc".equals(item.optString("type"))) {
                    stats.readVideo(item);
                }
            }
        } catch (JSONException e) {
            Logger.warn("RtcStats", "bad stats: " + e.getMessage());
        }
        return stats;
    }

    private void readVideo(JSONObject item) {
        // Missing keys read as 0 or an empty string, so a sparse entry still yields a valid
        // sample.
        valid = true;
        timestamp = item.optDouble("timestamp", 0);
        bytesReceived = item.optLong("bytesReceived");
        packetsReceived = item.optLong("packetsReceived");
        packetsLost = item.optLong("packetsLost");
        fpsReceived = item.optInt("googFrameRateReceived");
        fpsDecoded = item.optInt("googFrameRateDecoded");
        fpsOutput = item.optInt("googFrameRateOutput");
        nackCount = item.optInt("googNacksSent");
        currentDelay = item.optInt("googCurrentDelayMs");
        decodeMs = item.optInt("googDecodeMs");
        jitterMs = item.optInt("googJitterBufferMs");
        frameWidth = item.optInt("googFrameWidthReceived");
        frameHeight = item.optInt("googFrameHeightReceived");
        codecName = item.optString("googCodecName");
        decoderName = item.optString("codecImplementationName");
        hasRatio = frameWidth > 0 && frameHeight > 0;
        if (hasRatio) {
            ratioWidth = String.valueOf(frameWidth);
            ratioHeight = String.valueOf(frameHeight);
        }
    }

    public boolean isValid() {
        return valid;
    }

    /** Bitrate (kbit/s) and packet loss (%) since the previous sample. */
    public void computeDelta(RtcStats previous) {
        // Bytes times 8 over milliseconds gives kbit/s: 125000 more bytes over 1000 ms gives 1000.
        // When no time has passed, bitrate keeps its prior value, which is 0 for a sample fresh
        // from fromJson.
        double elapsedMs = timestamp - previous.timestamp;
        if (elapsedMs > 0) {
            bitrate = (int) ((bytesReceived - previous.bytesReceived) * 8 / elapsedMs);
        }
        long lost = packetsLost - previous.packetsLost;
        long total = lost + packetsReceived - previous.packetsReceived;
        // Loss is the lost count over lost plus received since the previous sample: 5 lost and 95
        // received give 5. No loss, or a counter that went backwards, gives 0. The division
        // truncates, so 1 lost in 300 gives 0.
        packetLoss = total > 0 && lost > 0 ? (int) (lost * 100 / total) : 0;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public int getLatency() {
        return latency;
    }

    public int getFpsReceived() {
        return fpsReceived;
    }

    public int getFpsDecoded() {
        return fpsDecoded;
    }

    public int getFpsOutput() {
        return fpsOutput;
    }

    public int getNackCount() {
        return nackCount;
    }

    public int getCurrentDelay() {
        return currentDelay;
    }

    public int getDecodeMs() {
        return decodeMs;
    }

    public int getJitterMs() {
        return jitterMs;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getPacketLoss() {
        return packetLoss;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * Same field as getFrameWidth; 0 when the entry gave no width.
     */
    public int getVideoWidth() {
        return frameWidth;
    }

    public int getVideoHeight() {
        return frameHeight;
    }

    public String getCodecName() {
        return codecName;
    }

    public String getDecoderName() {
        return decoderName;
    }
}
