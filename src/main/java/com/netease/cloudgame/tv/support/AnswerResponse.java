/*
 * Gson fills these fields from the JSON keys "sdp" and "token"; a missing key leaves its field
 * null.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * The mapping service's answer to a quick offer: the answer SDP and the token that the later auth
 * request carries.
 */
public class AnswerResponse {
    @SerializedName("sdp")
    public String sdp;

    @SerializedName("token")
    public String token;
}
