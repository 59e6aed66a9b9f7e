/*
 * Adds to ApiResult the string Gson maps from the JSON key qrcode.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public class QrCodeInfo extends ApiResult {
    @SerializedName("qrcode")
    public String qrCode = "";
}
