/*
 * Holds the string id used as a format pattern, under the field name qqLinkStyle.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * String resources that the views format their texts with (res/values/rest.xml).
 */
public final class TextStyles {
    public static final int qqLinkStyle = R.string.qq_group_param;

    private TextStyles() {
    }
}
