/*
 * Holds a game's cursor speeds and edge margins as parsed from JSON. The getters expose them as
 * is, isValid checks them, and toString writes them for logs. The speeds are boxed Floats so an
 * absent key stays null and the handler keeps its default, while the margins are ints.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A game's settings for the mouse cursor that the remote's d-pad and a gamepad's left stick move
 * (AssistConfig.apkMouseSensitivity): the speeds, in steps per move, and how many pixels of the
 * cursor must stay inside the right and bottom edges. An unset speed leaves the handler's default.
 */
public class MouseSensitivity {
    /**
     * Null when the key is missing, which isValid accepts.
     */
    @SerializedName("left_ball_center")
    @Nullable
    private Float leftBallCenter;
    @SerializedName("left_ball_edge")
    @Nullable
    private Float leftBallEdge;
    @SerializedName("dpad")
    @Nullable
    private Float dpad;
    @SerializedName("dpad_keep")
    @Nullable
    private Float dpadKeep;
    /**
     * A plain int, so a missing key leaves 0, which means no margin and passes isValid.
     */
    @SerializedName("min_mouse_export_width")
    private int minMouseExportWidth;
    @SerializedName("min_mouse_export_height")
    private int minMouseExportHeight;

    @Nullable
    public Float getLeftBallCenter() {
        return leftBallCenter;
    }

    @Nullable
    public Float getLeftBallEdge() {
        return leftBallEdge;
    }

    @Nullable
    public Float getDpad() {
        return dpad;
    }

    @Nullable
    public Float getDpadKeep() {
        return dpadKeep;
    }

    public int getMinMouseExportWidth() {
        return minMouseExportWidth;
    }

    public int getMinMouseExportHeight() {
        return minMouseExportHeight;
    }

    /** Usable when every speed it sets is positive and the edge margins are not negative. */
    public boolean isValid() {
        // Example: dpad 0.5 and everything else unset is valid; dpad 0 or a margin of -1 makes it
        // invalid.
        return positiveOrUnset(leftBallCenter) && positiveOrUnset(leftBallEdge) && positiveOrUnset(dpad)
                && positiveOrUnset(dpadKeep) && minMouseExportWidth >= 0 && minMouseExportHeight >= 0;
    }

    /**
     * Zero counts as invalid, so a speed the server sends as 0 is rejected rather than stopping
     * the cursor.
     */
    private static boolean positiveOrUnset(@Nullable Float speed) {
        return speed == null || speed > 0;
    }

    /**
     * Prints the raw fields, with "null" for unset speeds, and margins as widthxheight, e.g.
     * 20x10.
     */
    @Override
    public String toString() {
        return "MouseSensitivity{center=" + leftBallCenter + ", edge=" + leftBallEdge + ", dpad=" + dpad
                + ", dpadKeep=" + dpadKeep + ", minExport=" + minMouseExportWidth + "x" + minMouseExportHeight + "}";
    }
}
