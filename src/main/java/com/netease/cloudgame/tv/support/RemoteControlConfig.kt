package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

/**
 * Remote control settings parsed with Gson; field names follow the JSON keys, not the Kotlin
 * names.
 */
class RemoteControlConfig : ApiResult() {
    @SerializedName("remoteStickKeyGuideUrl")
    var remoteStickKeyGuideUrl: String? = null

    @SerializedName("keyConfig")
    var keyMapping: Map<String, Any?>? = null

    @SerializedName("posOriConfig")
    var directionConfig: DirectionConfig? = null

    /**
     * The three flags default to false when their keys are absent.
     */
    @SerializedName("posOriEnabled")
    var directionEnable: Boolean = false

    @SerializedName("eyeMoveConfig")
    var eyeMoveConfig: EyeMoveConfig? = null

    @SerializedName("eyeMoveEnabled")
    var eyeMoveEnabled: Boolean = false

    @SerializedName("eyeMoveGamepad")
    var eyeMoveGamePadEnabled: Boolean = false
}
