/*
 * A Gson model for one remote key mapping template, made of an id, a display name, the mapping
 * itself and a ratio.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * 遥控键位模板信息2
 */
class KeyMappingTemplate : BaseModel() {

    /**
     * JSON field names come from SerializedName, so renaming the properties does not change the
     * wire format.
     */
    @SerializedName("key_mapping_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    /**
     * The nested key_mapping object is parsed straight into an AssistConfig and stays null when
     * absent.
     */
    @SerializedName("key_mapping")
    var mMapping: AssistConfig? = null


    /**
     * Kept as the raw string from JSON; nothing here parses it.
     */
    @SerializedName("ratio")
    var mRatio: String? = null

}
