/*
 * Holds one KeyMapping that Gson fills from the "key_mapping" JSON field, with a plain getter and
 * setter.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public final class KeyMappingConfig extends BaseModel {

    public final KeyMapping getMMapping() {
        return this.mapping;
    }

    public final void setMMapping(KeyMapping mapping) {
        this.mapping = mapping;
    }
    @SerializedName("key_mapping")
    private  KeyMapping mapping;

    public KeyMappingConfig() {
    }

}
