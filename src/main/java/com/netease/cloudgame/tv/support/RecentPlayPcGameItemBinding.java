package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/** The type Recent play pc game item binding. */
public final class RecentPlayPcGameItemBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /** The Game bg. */
  @NonNull public final View gameBg;

  /** The Game cover. */
  @NonNull public final ImageView gameCover;

  /** The Game game pad ctl. */
  @NonNull public final FrameLayout gameGamePadCtl;

  /** The Game name. */
  @NonNull public final TextView gameName;

  /** The Game remote stick ctl. */
  @NonNull public final FrameLayout gameRemoteStickCtl;

  /**
   * bg and gameTag are checked in bind but not stored, so only the listed fields are reachable.
   */
  private RecentPlayPcGameItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull View bg,
      @NonNull View gameBg,
      @NonNull ImageView gameCover,
      @NonNull FrameLayout gameGamePadCtl,
      @NonNull TextView gameName,
      @NonNull FrameLayout gameRemoteStickCtl,
      @NonNull TextView gameTag) {
    this.rootView = rootView;
    this.gameBg = gameBg;
    this.gameCover = gameCover;
    this.gameGamePadCtl = gameGamePadCtl;
    this.gameName = gameName;
    this.gameRemoteStickCtl = gameRemoteStickCtl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate recent play pc game item binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the recent play pc game item binding
   */
  @NonNull
  public static RecentPlayPcGameItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching, and added by hand below, so the returned root
    // is the item itself and not the parent.
    View root = inflater.inflate(R.layout.recent_play_pc_game_item, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind recent play pc game item binding.
   *
   * @param rootView the root view
   * @return the recent play pc game item binding
   */
  @NonNull
  public static RecentPlayPcGameItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before checking, so a failed lookup can name the missing view in
    // the exception message.
    missingId:
    {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.gameBg;
      View gameBg = ViewBindings.findChildViewById(rootView, id);
      if (gameBg == null) {
        break missingId;
      }

      id = R.id.gameCover;
      ImageView gameCover = ViewBindings.findChildViewById(rootView, id);
      if (gameCover == null) {
        break missingId;
      }

      id = R.id.gameGamePadCtl;
      FrameLayout gameGamePadCtl = ViewBindings.findChildViewById(rootView, id);
      if (gameGamePadCtl == null) {
        break missingId;
      }

      id = R.id.gameName;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.gameRemoteStickCtl;
      FrameLayout gameRemoteStickCtl = ViewBindings.findChildViewById(rootView, id);
      if (gameRemoteStickCtl == null) {
        break missingId;
      }

      id = R.id.gameTag;
      TextView gameTag = ViewBindings.findChildViewById(rootView, id);
      if (gameTag == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new RecentPlayPcGameItemBinding(
          (ConstraintLayout) rootView,
          bg,
          gameBg,
          gameCover,
          gameGamePadCtl,
          gameName,
          gameRemoteStickCtl,
          gameTag);
    }
    // Reached only through a break, when a required child was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
