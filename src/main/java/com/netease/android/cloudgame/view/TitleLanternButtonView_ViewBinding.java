/*
 * Assigns the lantern button's three display fields from required lookups, so a missing id or
 * wrong type throws. unbind nulls them and throws if called twice. No click listener is wired
 * here.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class TitleLanternButtonView_ViewBinding implements Unbinder {
    private TitleLanternButtonView target;

    public TitleLanternButtonView_ViewBinding(TitleLanternButtonView target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.view_title_button_img, "field 'mImageView'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.view_title_button_text, "field 'mTextView'", TextView.class);
        target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.view_title_button_marquee, "field 'mMarqueeView'", TextView.class);
    }

    @Override
    public void unbind() {
        TitleLanternButtonView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImageView = null;
        target.mTextView = null;
        target.mMarqueeView = null;
    }
}
