/*
 * A Gson model of the remote-control assist settings; the stick, drag, area-move and scroll
 * handlers each read their own part. Extending ApiResult lets a request return it directly. The
 * empty constructor lets Gson run the property initialisers, so absent keys keep these defaults.
 * Nested configs stay null and must be checked before use, and most switches read false.
 * enableDragMode reads true, so drag mode stays on unless the config turns it off.
 */
package com.netease.cloudgame.tv.support

import android.graphics.PointF
import com.google.gson.annotations.SerializedName

/** The left stick's move origin ("posOriConfig"), as GamePadMoveHandler reads it. */
typealias DirectionConfig = MoveInfo

/**
 * Remote control settings parsed with Gson; field names follow the JSON keys, not the Kotlin
 * names.
 */
class AssistConfig : ApiResult() {
    /**
     * The annotation fixes the JSON key, so renaming the property cannot change what is parsed.
     */
    @SerializedName("remoteStickKeyGuideUrl")
    var remoteStickKeyGuideUrl: String? = null

    /**
     * Map keys are key names as strings, and each value is parsed as a KeyMappingItem.
     */
    @SerializedName("keyConfig")
    var keyMapping: Map<String, KeyMappingItem>? = null

    /**
     * Parsed with MoveInfo's fields, since DirectionConfig is that type under another name.
     */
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

    /** How fast the remote's d-pad and the stick move the mouse cursor, and how far it stays from the edges. */
    @SerializedName("apkMouseSensitivity")
    var apkMouseSensitivity: MouseSensitivity? = null

    /** A long press of OK holds the cursor's button down to drag; otherwise it taps longTapKeyPoint. */
    @SerializedName("enableDragMode")
    var isEnableDragMode: Boolean = true

    /** Where a long press of OK taps when drag mode is off, in percent of the screen. */
    @SerializedName("longTapKeyPoint")
    var longTapKeyPoint: PointF? = null

    /** The remote's drag modes (control codes 20/21): tap timing and the points of OK and d-pad gestures. */
    @SerializedName("rsDragConfigV2")
    var rsDragConfigV2: PathThresholdConfig? = null

    /** The overlay assist (control code 22): its target, sent to the cloud. */
    @SerializedName("rsDragConfigV3")
    var rsDragConfigV3: SceneConfig? = null

    /** The remote's keys as touch points (VirtualStickHandler), keyed by key name as keyConfig. */
    @SerializedName("remoteStickKeyConfig")
    var remoteStickKeyMapping: Map<String, KeyMappingItem>? = null

    /** The d-pad moves a cursor across areaMoveConfig's points instead of the key mapping. */
    @SerializedName("areaMoveEnable")
    var areaMoveEnable: Boolean = false

    @SerializedName("areaMoveConfig")
    var areaMoveConfig: AreaConfig? = null

    /** The d-pad's scroll gesture. */
    @SerializedName("scrollConfig")
    var scrollConfig: ScrollConfig? = null
}
