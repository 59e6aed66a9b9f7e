/*
 * Gson-mapped captcha response; captcha defaults to an empty string.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;

public class LoginCaptchaModel extends Model {

    @SerializedName("captcha")
    public String captcha = "";
}
