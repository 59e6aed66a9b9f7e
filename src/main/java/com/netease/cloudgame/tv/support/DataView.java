/*
 * Pairs one ItemData with the View that shows it, holding both in final fields.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Container for data and its representative {@code View}.
 */
public final class DataView {
    private final ItemData data;
    private final View view;

    /**
     * Throws if data is null through the Intrinsics check; view is stored without a check and may
     * be null.
     */
    public DataView(ItemData data, View view) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.view = view;
    }

    public final ItemData getData() {
        return this.data;
    }

    public final View getView() {
        return this.view;
    }
}
