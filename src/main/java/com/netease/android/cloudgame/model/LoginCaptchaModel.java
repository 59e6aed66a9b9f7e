package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

/**
 * Captcha response; the default is empty, never null.
 */
public class LoginCaptchaModel extends Model {

    @c_2("captcha")
    public String captcha = "";
}
