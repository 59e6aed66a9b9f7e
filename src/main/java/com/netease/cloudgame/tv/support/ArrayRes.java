/*
 * Gives the play dialogs' string-array resource ids named constants; the private constructor
 * prevents instances of the class.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * String arrays of the play dialogs.
 */
public final class ArrayRes {
    /**
     * Names of the time-limit types, indexed daily, weekly, monthly.
     */
    public static final int limitTimeTypeNameArray = R.array.limit_free_limit_type_names;
    /**
     * Tips of the time-limit types, in the same order as the names.
     */
    public static final int limitTimeTypeTipsArray = R.array.limit_free_limit_type_tips;

    private ArrayRes() {
    }
}
