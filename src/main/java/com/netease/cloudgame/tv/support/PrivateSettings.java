/*
 * Data model with one boolean read from the JSON key "private".
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public class PrivateSettings extends BaseDataModel {

    /**
     * The explicit name is needed because private is a Java keyword.
     */
    @SerializedName("private")
    public boolean privateFlag;

}
