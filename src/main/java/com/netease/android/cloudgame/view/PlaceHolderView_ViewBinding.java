/*
 * Fills PlaceHolderView's six bound fields from its layout and sends retry-button clicks to
 * PlaceHolderView.retry along with the clicked view; unbind clears the fields and the listener. A
 * lookup throws, quoting the field description, when a view id is absent or has the wrong type, so
 * every id used here must exist in the inflated layout.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class PlaceHolderView_ViewBinding implements Unbinder {
    private PlaceHolderView target;
    private View retryView;

    public PlaceHolderView_ViewBinding(PlaceHolderView target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.layout_place_holder_img, "field 'mImageView'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.layout_place_holder_text, "field 'mTextView'", TextView.class);
        View view;
        // The retry button is found once, cast for the field and kept as retryView so unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.layout_place_holder_retry, "field 'mBaseButton' and method 'retry'");
        target.mBaseButton = Utils.castView(view, R.id.layout_place_holder_retry, "field 'mBaseButton'", BaseButton.class);
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked button, which retry passes on to the caller's listener.
                target.retry(p0);
            }
        });
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.layout_place_holder_loading, "field 'mLoading'", ImageView.class);
        target.mLoadingLayout = Utils.findRequiredView(source, R.id.layout_place_holder_loading_layout, "field 'mLoadingLayout'");
        target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.layout_place_holder_loading_text, "field 'mLoadingText'", TextView.class);
    }

    @Override
    public void unbind() {
        PlaceHolderView target = this.target;
        // Calling unbind a second time throws, because the first call sets target to null.
        if (target != null) {
            this.target = null;

            target.mImageView = null;
            target.mTextView = null;
            target.mBaseButton = null;
            target.mLoading = null;
            target.mLoadingLayout = null;
            target.mLoadingText = null;

            retryView.setOnClickListener(null);
            retryView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
