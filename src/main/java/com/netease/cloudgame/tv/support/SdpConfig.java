/*
 * Holds the RTC core's session switches as public fields, along with the launch options. The SDP
 * hooks pass offers and answers through untouched, and addAuthInfo copies the options into the
 * auth data.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Session settings of the RTC core: field trials, encryption, and the options a launch sends.
 */
public class SdpConfig {
    public boolean enabled = false;
    public String fieldTrials = "";
    public boolean disableEncryption = false;
    @Nullable
    private JSONObject options;

    public String getFieldTrials() {
        return fieldTrials;
    }

    /**
     * Keeps the launch options; a null one clears them.
     */
    public void applyOptions(@Nullable JSONObject options) {
        this.options = options;
    }

    /**
     * The offer as it is set on the peer connection; no option changes it here.
     */
    public String processOfferSdp(String sdp) {
        return sdp;
    }

    /**
     * The answer as it is set locally and sent; no option changes it here.
     */
    public String processAnswerSdp(String sdp) {
        return sdp;
    }

    /**
     * Adds the launch options to the gateway auth data; keys already there are overwritten.
     */
    public void addAuthInfo(JSONObject data) {
        if (options == null) {
            return;
        }
        for (java.util.Iterator<String> it = options.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                // Each option key is copied as is, so options {"a":1} put into data {"a":0,"b":2}
                // give {"a":1,"b":2}. A put that throws skips only that key.
                data.put(key, options.opt(key));
            } catch (org.json.JSONException ignored) {
            }
        }
    }
}
