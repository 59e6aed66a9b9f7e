/*
 * Binds the retry_tips TextView in a source view to the mDesc field of a LoadingView target.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class LoadingView_ViewBinding implements Unbinder {
    @UiThread
    public LoadingView_ViewBinding(LoadingView target, View source) {
        // The lookup fails with an exception naming 'mDesc' if retry_tips is absent from source or
        // is not a TextView, so the layout must contain it.
        TextView desc = Utils.findRequiredViewAsType(source, R.id.retry_tips, "field 'mDesc'", TextView.class);
        target.mDesc = desc;
    }

    @Override
    @CallSuper
    public void unbind() {
        // Every call ends in this exception, and the binding keeps no reference to release.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
