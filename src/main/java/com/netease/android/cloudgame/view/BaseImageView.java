/*
 * AppCompatImageView subclass that adds no behaviour; its two constructors cover creation from
 * code and from layout XML attributes.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BaseImageView extends AppCompatImageView {
    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
