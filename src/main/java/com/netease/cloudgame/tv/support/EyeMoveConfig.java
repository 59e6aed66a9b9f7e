/*
 * A Gson-mapped model for eye-move settings: an origin list and two step sizes, read and written
 * through plain getters and setters.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class EyeMoveConfig extends BaseDataModel {
    /**
     * Has no initializer, so it stays null when the JSON lacks the key.
     */
    @SerializedName(value = "eyeMoveOrigin")
    @Nullable
    private List<Float> eyeMoveOrigin;
    /**
     * Starts at 0 when Gson builds the object through its no-argument constructor and the key is
     * absent; an explicit JSON null still leaves it null.
     */
    @SerializedName(value = "eyeMoveStep")
    @Nullable
    private Float eyeMoveStep = 0F;
    /**
     * Follows the same default rule as eyeMoveStep: 0 when the key is absent, null for an explicit
     * JSON null.
     */
    @SerializedName(value = "eyeMoveStepPad")
    @Nullable
    private Float eyeMoveStepPad = 0F;

    @Nullable
    public final List<Float> getEyeMoveOrigin() {
        return this.eyeMoveOrigin;
    }

    public final void setEyeMoveOrigin(@Nullable List<Float> eyeMoveOrigin) {
        this.eyeMoveOrigin = eyeMoveOrigin;
    }

    @Nullable
    public final Float getEyeMoveStep() {
        return this.eyeMoveStep;
    }

    public final void setEyeMoveStep(@Nullable Float eyeMoveStep) {
        this.eyeMoveStep = eyeMoveStep;
    }

    @Nullable
    public final Float getEyeMoveStepPad() {
        return this.eyeMoveStepPad;
    }

    public final void setEyeMoveStepPad(@Nullable Float eyeMoveStepPad) {
        this.eyeMoveStepPad = eyeMoveStepPad;
    }
}
