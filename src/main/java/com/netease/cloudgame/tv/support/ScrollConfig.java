/*
 * Scroll tuning that Gson reads from scrollStep and totalDis, defaulting to 27 and 240. isValid
 * needs both above zero, so a zero, negative or NaN value fails it.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public final class ScrollConfig extends ApiResult {

    @SerializedName("scrollStep")
    private float scrollStep = 27f;

    @SerializedName("totalDis")
    private float totalDis = 240f;

    public final float getScrollStep() {
        return this.scrollStep;
    }

    public final float getTotalDis() {
        return this.totalDis;
    }

    public final boolean isValid() {
        return this.scrollStep > 0 && this.totalDis > 0;
    }

    public final void setScrollStep(float scrollStep) {
        this.scrollStep = scrollStep;
    }

    public final void setTotalDis(float totalDis) {
        this.totalDis = totalDis;
    }
}
