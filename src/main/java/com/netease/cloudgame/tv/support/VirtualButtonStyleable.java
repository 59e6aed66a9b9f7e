/*
 * Re-exports from R the attribute array to pass to obtainStyledAttributes and the index of each
 * attribute in the returned TypedArray.
 */
package com.netease.cloudgame.tv.support;

import com.netease.android.cloudgame.tv.R;

/**
 * The attributes of a virtual keyboard key (NCGVirtualButton), declared in gaming_attrs.xml.
 */
public final class VirtualButtonStyleable {
    public static final int[] attrs = R.styleable.NCGVirtualButton;
    public static final int listenEvents = R.styleable.NCGVirtualButton_listenEvents;
    public static final int keyType = R.styleable.NCGVirtualButton_keyType;
    public static final int keyName = R.styleable.NCGVirtualButton_keyName;
    public static final int keyValue = R.styleable.NCGVirtualButton_keyValue;

    /**
     * The class holds constants only and has no instances.
     */
    private VirtualButtonStyleable() {
    }
}
