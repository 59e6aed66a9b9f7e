/*
 * Fills LoginFragment's three bound view fields from the root view and clears them on unbind. The
 * login and info views are checked for their exact types, while the divider is fetched as a plain
 * View. A second unbind throws IllegalStateException, since target is cleared first.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.LoginView;
import com.netease.android.cloudgame.view.MyInfoView;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.mLoginView = Utils.findRequiredViewAsType(source, R.id.fragment_login_login, "field 'mLoginView'", LoginView.class);
        target.mMyInfoView = Utils.findRequiredViewAsType(source, R.id.fragment_login_my_info, "field 'mMyInfoView'", MyInfoView.class);
        target.mDivider = Utils.findRequiredView(source, R.id.fragment_login_tips_divider, "field 'mDivider'");
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoginView = null;
        target.mMyInfoView = null;
        target.mDivider = null;
    }
}
