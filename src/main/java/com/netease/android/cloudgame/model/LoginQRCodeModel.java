package com.netease.android.cloudgame.model;

import b.c.a.x.c_2;

public class LoginQRCodeModel extends Model {

    @c_2("qrcode")
    public String qrcode;

    /**
     * Has no c_2 key, so it is filled outside the JSON mapping.
     */
    public byte[] img;
}
