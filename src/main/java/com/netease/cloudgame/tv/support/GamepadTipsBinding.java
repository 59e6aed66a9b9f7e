/*
 * Finds the tip views inside a parent that the merge layout has been added to, and holds typed
 * references to them. inflate adds the layout's children straight to the given parent, then bind
 * looks up each required id under that parent. So the root returned by getRoot is the parent
 * itself, not a new view. bind checks the ids in a fixed order and stops at the first one not
 * found, turning that id into a resource name for the exception message.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the merge layout view_gamepad_tips, inflated into a GamePadTipsView.
 */
public final class GamepadTipsBinding implements ViewBinding {
  /**
   * The parent passed to bind; a merge layout has no root view of its own.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final View gamepadTipsControl;

  @NonNull
  public final ImageView gamepadTipsSure;

  @NonNull
  public final TextView gamepadTipsSureText;

  @NonNull
  public final ImageView gamepadTipsCancel;

  @NonNull
  public final TextView gamepadTipsCancelText;

  @NonNull
  public final TextView gamepadTipsBack;

  @NonNull
  public final View gamepadTipsQq;

  @NonNull
  public final ImageView gamepadTipsQqIcon;

  private GamepadTipsBinding(@NonNull ViewGroup rootView, @NonNull View gamepadTipsControl,
      @NonNull ImageView gamepadTipsSure, @NonNull TextView gamepadTipsSureText,
      @NonNull ImageView gamepadTipsCancel, @NonNull TextView gamepadTipsCancelText,
      @NonNull TextView gamepadTipsBack, @NonNull View gamepadTipsQq,
      @NonNull ImageView gamepadTipsQqIcon) {
    this.rootView = rootView;
    this.gamepadTipsControl = gamepadTipsControl;
    this.gamepadTipsSure = gamepadTipsSure;
    this.gamepadTipsSureText = gamepadTipsSureText;
    this.gamepadTipsCancel = gamepadTipsCancel;
    this.gamepadTipsCancelText = gamepadTipsCancelText;
    this.gamepadTipsBack = gamepadTipsBack;
    this.gamepadTipsQq = gamepadTipsQq;
    this.gamepadTipsQqIcon = gamepadTipsQqIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GamepadTipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With a non-null parent, this form of inflate attaches the children to parent, which a merge
    // layout requires.
    inflater.inflate(R.layout.view_gamepad_tips, parent);
    return bind(parent);
  }

  @NonNull
  public static GamepadTipsBinding bind(@NonNull ViewGroup rootView) {
    // Holds the id tried last, so after a break it names the view that was missing.
    int id;
    // Labelled block: any lookup that returns null breaks out to the throw below, and only the
    // path where every view is found reaches the return.
    missingId: {
      id = R.id.gamepad_tips_control;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      View control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_sure;
      ImageView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_sure_text;
      TextView sureText = ViewBindings.findChildViewById(rootView, id);
      if (sureText == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_cancel_text;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_qq;
      View qq = ViewBindings.findChildViewById(rootView, id);
      if (qq == null) {
        break missingId;
      }
      id = R.id.gamepad_tips_qq_icon;
      ImageView qqIcon = ViewBindings.findChildViewById(rootView, id);
      if (qqIcon == null) {
        break missingId;
      }
      // Each view is passed to the constructor in the same order its field is declared.
      return new GamepadTipsBinding(rootView, control, sure, sureText, cancel, cancelText, back, qq, qqIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so every public field is non-null once bind
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
