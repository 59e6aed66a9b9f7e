/*
 * Gson-mapped configuration with an origin list and two step values; private setters leave outside
 * code read-only, and absent steps stay 0.0f.
 */
package com.netease.cloudgame.tv.support

import com.google.gson.annotations.SerializedName

class EyeMoveConfig2 : BaseModel() {
    @SerializedName("eyeMoveOrigin")
    var eyeMoveOrigin: List<Float>? = null
        private set

    @SerializedName("eyeMoveStep")
    var eyeMoveStep: Float = 0.0f
        private set

    @SerializedName("eyeMoveStepPad")
    var eyeMoveStepPad: Float = 0.0f
        private set
}
