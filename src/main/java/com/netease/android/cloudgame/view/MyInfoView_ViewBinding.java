/*
 * Connects MyInfoView's annotated fields to the views in its inflated layout, sends logout-button
 * clicks to MyInfoView.logout, and undoes all of this in unbind. ButterKnife.bind creates it for a
 * MyInfoView, and after unbind the target's view fields are null again.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class MyInfoView_ViewBinding implements Unbinder {
    private MyInfoView target;
    private View logoutView;

    public MyInfoView_ViewBinding(MyInfoView target, View source) {
        this.target = target;

        target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.view_my_info_phone, "field 'mPhoneView'", TextView.class);
        target.mPlayingIconView = Utils.findRequiredViewAsType(source, R.id.view_my_info_total_playing_img, "field 'mPlayingIconView'", ImageView.class);
        target.mPlayingTextView = Utils.findRequiredViewAsType(source, R.id.view_my_info_total_playing_text, "field 'mPlayingTextView'", TextView.class);
        target.mTotalTimeView = Utils.findRequiredViewAsType(source, R.id.view_my_info_total_playing_time, "field 'mTotalTimeView'", TextView.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.view_my_info_avatar, "field 'mAvatarView'", ImageView.class);
        View view;
        // The logout button is both a field and a click target, so it is looked up once and kept
        // in logoutView so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.view_my_info_logout, "field 'mButtonLogout' and method 'logout'");
        target.mButtonLogout = Utils.castView(view, R.id.view_my_info_logout, "field 'mButtonLogout'", BaseButton.class);
        logoutView = view;
        // DebouncingOnClickListener drops a repeated click that lands before the first one is
        // handled, so one press opens one confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
    }

    @Override
    public void unbind() {
        MyInfoView target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target != null) {
            this.target = null;

            target.mPhoneView = null;
            target.mPlayingIconView = null;
            target.mPlayingTextView = null;
            target.mTotalTimeView = null;
            target.mAvatarView = null;
            target.mButtonLogout = null;

            logoutView.setOnClickListener(null);
            logoutView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
