/*
 * Shows a small tips dialog with a title, a content text and confirm and cancel buttons, set up
 * through a chained Builder. Builder.show copies the texts and the cancel flag into the fragment's
 * argument Bundle, hands the two callbacks to the fragment directly, and then adds the fragment
 * under a tag. onCreateView reads those arguments back into the bound views, and each button click
 * dismisses the dialog before running its callback.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.StringFormatter;

public class TipsDialogFragment extends DialogFragment {

  /**
   * Action run after a button has dismissed the dialog.
   */
  public interface ButtonCallback {
    void onClick();
  }

  @BindView(R.id.title)
  protected TextView mTitle;
  @BindView(R.id.content)
  protected TextView mContent;
  @BindView(R.id.sure)
  protected TextView mSure;
  @BindView(R.id.cancel)
  protected TextView mCancel;

  /**
   * Set by the Builder outside the argument Bundle; either may be null, in which case the click
   * only dismisses.
   */
  private ButtonCallback sureCallback;
  private ButtonCallback cancelCallback;

  public static class Builder {

    private String title;
    private String content;
    private String sure;
    private String cancel;
    private boolean cancelVisible;
    private ButtonCallback sureCallback;
    private ButtonCallback cancelCallback;

    /**
     * The resource-id overloads resolve the text through StringFormatter at build time and
     * delegate to the String setter.
     */
    public Builder setTitle(int resId) {
      setTitle(StringFormatter.getString(resId));
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setCancel(int sureBtnResId) {
      setCancel(StringFormatter.getString(sureBtnResId));
      return this;
    }

    public Builder setCancel(String sure) {
      this.cancel = sure;
      return this;
    }

    public Builder setContent(int resId) {
      setContent(StringFormatter.getString(resId));
      return this;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    public Builder setSure(int sureBtnResId) {
      setSure(StringFormatter.getString(sureBtnResId));
      return this;
    }

    public Builder setSure(String sure) {
      this.sure = sure;
      return this;
    }

    public Builder setSureCallback(ButtonCallback callback) {
      this.sureCallback = callback;
      return this;
    }

    public Builder setCancelCallback(ButtonCallback callback) {
      this.cancelCallback = callback;
      return this;
    }

    /**
     * Without this call cancelVisible stays false, and onCreateView leaves the cancel button's
     * layout visibility untouched.
     */
    public Builder showCancel() {
      this.cancelVisible = true;
      return this;
    }

    public void show(FragmentManager fragmentManager) {
      TipsDialogFragment fragment = new TipsDialogFragment();

      // Returns without adding anything when the fragment registered under id 0 is a
      // TipsDialogFragment.
      Fragment dialogFragment = fragmentManager.findFragmentById(0);
      if (dialogFragment != null && dialogFragment.getClass().equals(TipsDialogFragment.class)) {
        Logger.warn("Double show one fragment,skipping..");
        return;
      }

      // Empty or null texts are left out of the Bundle, so onCreateView reads null for them.
      Bundle args = new Bundle();
      if (!TextUtils.isEmpty(title)) {
        args.putString("title", title);
      }
      if (!TextUtils.isEmpty(content)) {
        args.putString("content", content);
      }
      if (!TextUtils.isEmpty(sure)) {
        args.putString("sure", sure);
      }
      if (!TextUtils.isEmpty(cancel)) {
        args.putString("cancel", cancel);
      }
      args.putBoolean("cancel_visible", cancelVisible);
      fragment.setArguments(args);
      fragment.setSureCallback(sureCallback);
      fragment.setCancelCallback(cancelCallback);
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(fragment, "cg_fragment");
      // Allowing state loss means a show after the activity has saved its state does not throw,
      // but the dialog may not be restored.
      ft.commitAllowingStateLoss();
    }
  }

  void setSureCallback(ButtonCallback callback) {
    this.sureCallback = callback;
  }

  void setCancelCallback(ButtonCallback callback) {
    this.cancelCallback = callback;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_tips, container,
        false);
    ButterKnife.bind(this, view);
    Bundle args = getArguments();
    if (args != null) {
      mTitle.setText(args.getString("title"));
      // The title is hidden when none was given: arguments without "title" give null, then an
      // empty text, then View.GONE.
      mTitle.setVisibility(TextUtils.isEmpty(mTitle.getText()) ? View.GONE : View.VISIBLE);
      mContent.setText(args.getString("content"));
      mSure.setText(args.getString("sure"));
      mCancel.setText(args.getString("cancel"));
      if (args.getBoolean("cancel_visible", false)) {
        mCancel.setVisibility(View.VISIBLE);
      }
    }

    // Focus starts on the confirm button, so a remote's center key confirms.
    mSure.requestFocus();
    Window window = getDialog().getWindow();
    // Replaces the default dialog window background with a transparent one and dims what lies
    // behind to half strength.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setDimAmount(0.5f);

    return view;
  }

  @OnClick(R.id.sure)
  public void onSureClick() {
    // The dialog is dismissed first, and the callback runs afterwards.
    dismiss();
    if (sureCallback != null) {
      sureCallback.onClick();
    }
  }

  @OnClick(R.id.cancel)
  public void onCancelClick() {
    dismiss();
    if (cancelCallback != null) {
      cancelCallback.onClick();
    }
  }
}
