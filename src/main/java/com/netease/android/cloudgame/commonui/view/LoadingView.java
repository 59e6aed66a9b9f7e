/*
 * A ConstraintLayout that inflates the loading layout into itself on construction. It exposes one
 * setter that shows or hides an optional description text view from that layout.
 */
package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.cloudgame.tv.support.Ids;
import com.netease.cloudgame.tv.support.Layouts;

public class LoadingView extends ConstraintLayout {
    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * May be null if the inflated layout has no view with this id, and setDescText checks for
     * that.
     */
    protected TextView getDescTv() {
        return (TextView) findViewById(Ids.loading_desc);
    }

    public void setDescText(@Nullable CharSequence text) {
        TextView view = getDescTv();
        if (view == null) {
            return;
        }
        // Null or empty text hides the description entirely, rather than leaving an empty view in
        // place.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(GONE);
        }
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the layout's views direct children, so findViewById on this view
        // finds them.
        inflater.inflate(Layouts.view_loading, this, true);
    }
}
