/*
 * Gson model of an error response. When the JSON leaves them out, errcode stays 0 and both
 * messages stay empty strings, while data stays null.
 */
package com.netease.android.cloudgame.model;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.BaseDataModel;

import java.util.HashMap;

public class ErrorModel extends BaseDataModel {

    @SerializedName("errcode")
    public int errcode = 0;

    @SerializedName("errmsg")
    public String errmsg = "";

    @SerializedName("errmsgcn")
    public String errmsgcn = "";

    @SerializedName("data")
    public HashMap<String, Object> data;

}
