/*
 * Login QR code response: qrcode is read from JSON, while img has no SerializedName.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

public class LoginQRCodeModel extends Model {

    @SerializedName("qrcode")
    public String qrcode;

    public byte[] img;
}
