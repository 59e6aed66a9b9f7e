/*
 * Connects a LoginView to the child views of its inflated layout and to its handlers. The
 * constructor looks up each view by id, stores it in the target's fields, and attaches click or
 * checked-change listeners that forward to target methods. Every view that gets a listener is also
 * kept in this object's own fields so that unbind can detach it later. The expected order is to
 * construct once after the layout exists, then call unbind once at teardown; after that the target
 * fields are null and a second unbind throws.
 */
package com.netease.android.cloudgame.view;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class LoginView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null; that null is also how a repeated unbind is
   * detected.
   */
  private LoginView target;

  /**
   * References to every view that got a listener. They are kept apart from the target's fields
   * because the digit, delete and clear keys have no field on LoginView, and unbind must still
   * reach them.
   */
  private View countdownView;
  private View sendButtonView;
  private View userAgreementCheckBoxView;
  private View userAgreementTextView;
  private View userPrivacyTextView;

  private View digitButton0View;
  private View digitButton1View;
  private View digitButton2View;
  private View digitButton3View;
  private View digitButton4View;
  private View digitButton5View;
  private View digitButton6View;
  private View digitButton7View;
  private View digitButton8View;
  private View digitButton9View;
  private View deleteButtonView;
  private View clearButtonView;

  /**
   * Requires that source contains every id used here. findRequiredView fails with an exception
   * naming the quoted field or method if one is missing, so a layout that drops an id breaks
   * construction instead of leaving a null field.
   */
  public LoginView_ViewBinding(final LoginView target, View source) {
    this.target = target;

    // Plain lookups with no listener. The AsType variant also checks the view's class, so a layout
    // that swaps in a different widget fails here with a message naming the field.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.view_login_title, "field 'mTitleView'", TextView.class);
    target.mTitleDividerView = Utils.findRequiredView(source, R.id.view_login_title_divider, "field 'mTitleDividerView'");
    target.mHintView = Utils.findRequiredViewAsType(source, R.id.view_login_hint, "field 'mHintView'", TextView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.view_login_phone, "field 'mPhoneView'", EditText.class);
    target.mVerifyLayout = Utils.findRequiredView(source, R.id.view_login_verify_layout, "field 'mVerifyLayout'");
    target.mVerifyCodeView = Utils.findRequiredViewAsType(source, R.id.view_login_verify_code, "field 'mVerifyCodeView'", EditText.class);

    View view;
    // Views that both fill a field and get a listener are looked up once, cast for the field, and
    // kept untyped for unbind.
    view = Utils.findRequiredView(source, R.id.view_login_countdown, "field 'mCountdownView' and method 'postVerifyCode'");
    target.mCountdownView = Utils.castView(view, R.id.view_login_countdown, "field 'mCountdownView'", AppCompatButton.class);
    countdownView = view;
    // The anonymous listener captures target, so the view keeps the LoginView reachable until
    // unbind removes the listener. DebouncingOnClickListener suppresses repeated taps that arrive
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postVerifyCode();
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_send, "field 'mButtonSend' and method 'onSendButtonClick'");
    target.mButtonSend = Utils.castView(view, R.id.view_login_send, "field 'mButtonSend'", BaseButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendButtonClick();
      }
    });

    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.view_login_error, "field 'mErrorView'", TextView.class);
    target.mUserAgreementView = Utils.findRequiredViewAsType(source, R.id.view_login_user_agreement_layout, "field 'mUserAgreementView'", LinearLayout.class);

    // This one is not debounced. onAgreementChange runs on every change of checked state,
    // including one made by calling setChecked from code, and receives the checkbox and its new
    // state.
    view = Utils.findRequiredView(source, R.id.view_login_user_agreement_check, "field 'mUserAgreementCheckBox' and method 'onAgreementChange'");
    target.mUserAgreementCheckBox = Utils.castView(view, R.id.view_login_user_agreement_check, "field 'mUserAgreementCheckBox'", CheckBox.class);
    userAgreementCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAgreementChange(p0, p1);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_user_agreement, "field 'mUserAgreementTextView' and method 'onUserAgreementClick'");
    target.mUserAgreementTextView = Utils.castView(view, R.id.view_login_user_agreement, "field 'mUserAgreementTextView'", TextView.class);
    userAgreementTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAgreementClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_user_privacy, "field 'mUserPrivacyTextView' and method 'onUserPrivacyClick'");
    target.mUserPrivacyTextView = Utils.castView(view, R.id.view_login_user_privacy, "field 'mUserPrivacyTextView'", TextView.class);
    userPrivacyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserPrivacyClick();
      }
    });

    // The ten digit keys plus delete and clear get no LoginView field. All twelve share onButton,
    // which receives the clicked view so it can tell which key was pressed.
    view = Utils.findRequiredView(source, R.id.view_login_bt_0, "method 'onButton'");
    digitButton0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_1, "method 'onButton'");
    digitButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_2, "method 'onButton'");
    digitButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_3, "method 'onButton'");
    digitButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_4, "method 'onButton'");
    digitButton4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_5, "method 'onButton'");
    digitButton5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_6, "method 'onButton'");
    digitButton6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_7, "method 'onButton'");
    digitButton7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_8, "method 'onButton'");
    digitButton8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_9, "method 'onButton'");
    digitButton9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_del, "method 'onButton'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_login_bt_clear, "method 'onButton'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local before being cleared, so a second call sees null and throws
    // instead of working on cleared state.
    LoginView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets these views be collected while the LoginView object lives
    // on. Any LoginView code that uses these fields after unbind gets a NullPointerException.
    target.mTitleView = null;
    target.mTitleDividerView = null;
    target.mHintView = null;
    target.mPhoneView = null;
    target.mVerifyLayout = null;
    target.mVerifyCodeView = null;
    target.mCountdownView = null;
    target.mButtonSend = null;
    target.mErrorView = null;
    target.mUserAgreementView = null;
    target.mUserAgreementCheckBox = null;
    target.mUserAgreementTextView = null;
    target.mUserPrivacyTextView = null;

    // Removing each listener breaks the reference from the view back to target that the anonymous
    // listener holds. The checkbox needs its checked-change listener cleared rather than a click
    // listener.
    countdownView.setOnClickListener(null);
    countdownView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    ((CompoundButton) userAgreementCheckBoxView).setOnCheckedChangeListener(null);
    userAgreementCheckBoxView = null;
    userAgreementTextView.setOnClickListener(null);
    userAgreementTextView = null;
    userPrivacyTextView.setOnClickListener(null);
    userPrivacyTextView = null;

    // The twelve keypad listeners are removed the same way.
    digitButton0View.setOnClickListener(null);
    digitButton0View = null;
    digitButton1View.setOnClickListener(null);
    digitButton1View = null;
    digitButton2View.setOnClickListener(null);
    digitButton2View = null;
    digitButton3View.setOnClickListener(null);
    digitButton3View = null;
    digitButton4View.setOnClickListener(null);
    digitButton4View = null;
    digitButton5View.setOnClickListener(null);
    digitButton5View = null;
    digitButton6View.setOnClickListener(null);
    digitButton6View = null;
    digitButton7View.setOnClickListener(null);
    digitButton7View = null;
    digitButton8View.setOnClickListener(null);
    digitButton8View = null;
    digitButton9View.setOnClickListener(null);
    digitButton9View = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
