/*
 * Binds QRLoginFragment's view fields by id from a source view and sends clicks on the guest
 * button to guestLogin through a debouncing listener. A missing required view fails inside Utils.
 * unbind reverses all of this once: it nulls each field and the click listener, and a second call
 * throws IllegalStateException.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.MyInfoView;
import com.netease.android.cloudgame.view.TitleView;

public class QRLoginFragment_ViewBinding implements Unbinder {
  private QRLoginFragment fragment;

  /**
   * Kept here so unbind can remove the click listener after the fragment's field has been nulled.
   */
  private View guestLoginView;

  public QRLoginFragment_ViewBinding(final QRLoginFragment target, View source) {
    this.fragment = target;

    target.mMyInfoView = Utils.findRequiredViewAsType(source, R.id.fragment_login_my_info, "field 'mMyInfoView'", MyInfoView.class);
    target.mScanQRView = Utils.findRequiredView(source, R.id.login_scan, "field 'mScanQRView'");
    target.mQRCode = Utils.findRequiredViewAsType(source, R.id.login_qrcode, "field 'mQRCode'", ImageView.class);
    target.mQRCodeFrame = Utils.findRequiredView(source, R.id.login_qrcode_frame, "field 'mQRCodeFrame'");
    // One lookup serves both the field and the click target, so its description names both.
    View view = Utils.findRequiredView(source, R.id.login_guest, "field 'mGuestLogin' and method 'guestLogin'");
    target.mGuestLogin = view;
    guestLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.guestLogin();
      }
    });

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    QRLoginFragment target = fragment;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Cleared first so that any later unbind call reaches the exception above.
    fragment = null;

    target.mMyInfoView = null;
    target.mScanQRView = null;
    target.mQRCode = null;
    target.mQRCodeFrame = null;
    target.mGuestLogin = null;
    target.mTitleView = null;

    guestLoginView.setOnClickListener(null);
    guestLoginView = null;
  }
}
