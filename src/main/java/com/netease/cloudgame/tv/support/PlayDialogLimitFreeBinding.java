/*
 * Maps ten views of the play_dialog_limit_free layout onto public final fields. Only bind is
 * offered, so the caller inflates the layout itself and passes the root. bind looks each id up
 * below that root in field order and either builds the binding with all ten set or throws naming
 * the first id it could not find.
 */
package com.netease.cloudgame.tv.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the play_dialog_limit_free layout of GameLimitFreeDialog.
 */
public final class PlayDialogLimitFreeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvFreeAfter;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvFreeTime;

  @NonNull
  public final TextView tvLimitDetail;

  @NonNull
  public final TextView tvConfirmTip;

  /**
   * Held as plain View, so the layout may use any view class for limit_free_top_status.
   */
  @NonNull
  public final View vTopStatus;

  @NonNull
  public final TextView tvStartGameTips;

  /**
   * Plain View too: bind accepts whatever class limit_free_enter_game has, and callers needing
   * button methods must cast.
   */
  @NonNull
  public final View btnEnterGame;

  private PlayDialogLimitFreeBinding(@NonNull View rootView,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivCover,
      @NonNull TextView tvFreeAfter,
      @NonNull TextView tvStatus,
      @NonNull TextView tvFreeTime,
      @NonNull TextView tvLimitDetail,
      @NonNull TextView tvConfirmTip,
      @NonNull View vTopStatus,
      @NonNull TextView tvStartGameTips,
      @NonNull View btnEnterGame) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivCover = ivCover;
    this.tvFreeAfter = tvFreeAfter;
    this.tvStatus = tvStatus;
    this.tvFreeTime = tvFreeTime;
    this.tvLimitDetail = tvLimitDetail;
    this.tvConfirmTip = tvConfirmTip;
    this.vTopStatus = vTopStatus;
    this.tvStartGameTips = tvStartGameTips;
    this.btnEnterGame = btnEnterGame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayDialogLimitFreeBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: every failed lookup breaks to the throw below and skips the constructor,
    // and id keeps the last id tried.
    missingId: {
      id = R.id.limit_free_title;
      // findChildViewById searches the root's descendants, not the root itself, and gives null for
      // a root that is not a ViewGroup; the first id, limit_free_title, is then the one reported.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.limit_free_cover;
      // The assignment to ImageView casts the found view, so a different view class under this id
      // throws ClassCastException, not the message below.
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }
      id = R.id.limit_free_after;
      TextView tvFreeAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeAfter == null) {
        break missingId;
      }
      id = R.id.limit_free_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }
      id = R.id.limit_free_time;
      TextView tvFreeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTime == null) {
        break missingId;
      }
      id = R.id.limit_free_limit_detail;
      TextView tvLimitDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitDetail == null) {
        break missingId;
      }
      id = R.id.limit_free_confirm_tip;
      TextView tvConfirmTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmTip == null) {
        break missingId;
      }
      id = R.id.limit_free_top_status;
      View vTopStatus = ViewBindings.findChildViewById(rootView, id);
      if (vTopStatus == null) {
        break missingId;
      }
      id = R.id.limit_free_start_game_tips;
      TextView tvStartGameTips = ViewBindings.findChildViewById(rootView, id);
      if (tvStartGameTips == null) {
        break missingId;
      }
      id = R.id.limit_free_enter_game;
      View btnEnterGame = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterGame == null) {
        break missingId;
      }
      // Reached only when all ten lookups found a view.
      return new PlayDialogLimitFreeBinding(rootView, tvTitle, ivCover, tvFreeAfter, tvStatus, tvFreeTime, tvLimitDetail, tvConfirmTip, vTopStatus, tvStartGameTips, btnEnterGame);
    }
    // Turns the int id into its package:id/name form; a missing cover, for example, is named as
    // limit_free_cover with the package in front.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
