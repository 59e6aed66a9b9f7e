/*
 * Parses where the left stick's simulated touch starts, how far it reaches and the first-press
 * offset of each direction key. It exposes these through read-only getters. Missing numbers
 * default to 0.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Where the left stick's "direction_move" touch sits (AssistConfig.directionConfig, JSON
 * "posOriConfig"): its origin and how far it reaches, in percent of the screen, and for each
 * direction key (its ASCII code: W 87, A 65, S 83, D 68) the pixel offset of the first press.
 */
public final class MoveInfo extends BaseDataModel {
    /**
     * Percent of the screen, per the class comment; a float so fractional positions survive
     * parsing.
     */
    @SerializedName("posOriX")
    private float posOriX;
    @SerializedName("posOriY")
    private float posOriY;
    @SerializedName("moveLongTotal")
    private float moveLongTotal;
    /**
     * Gson turns the JSON object's string keys, such as "87", into Integer keys. The map is null
     * when the key is absent, so callers must check it before looking up a direction.
     */
    @SerializedName("posOriOffset")
    @Nullable
    private Map<Integer, PosOffset> posOriOffset;

    public float getPosOriX() {
        return posOriX;
    }

    public float getPosOriY() {
        return posOriY;
    }

    public float getMoveLongTotal() {
        return moveLongTotal;
    }

    @Nullable
    public Map<Integer, PosOffset> getPosOriOffset() {
        return posOriOffset;
    }

    /** A direction's press offset in pixels; the handler takes x, or y when x is 0. */
    public static final class PosOffset {
        /**
         * Ints that are 0 when absent from the JSON.
         */
        @SerializedName("offsetX")
        private int offsetX;
        @SerializedName("offsetY")
        private int offsetY;

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }
    }
}
