package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * View binding for view_game_control_way. It holds the root view and the three child views, which
 * are looked up by id.
 */
public final class GameControlWayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView gamePadView;

  @NonNull
  public final TextView remoteStickView;

  @NonNull
  public final View wayDivider;

  private GameControlWayBinding(@NonNull View rootView, @NonNull TextView gamePadView,
      @NonNull TextView remoteStickView, @NonNull View wayDivider) {
    this.rootView = rootView;
    this.gamePadView = gamePadView;
    this.remoteStickView = remoteStickView;
    this.wayDivider = wayDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GameControlWayBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break reports the first id that was
    // not found, in lookup order.
    missingId:
    {
      id = R.id.control_game_pad_view;
      TextView gamePadView = ViewBindings.findChildViewById(rootView, id);
      if (gamePadView == null) {
        break missingId;
      }

      id = R.id.control_remote_stick_view;
      TextView remoteStickView = ViewBindings.findChildViewById(rootView, id);
      if (remoteStickView == null) {
        break missingId;
      }

      id = R.id.control_way_divider;
      View wayDivider = ViewBindings.findChildViewById(rootView, id);
      if (wayDivider == null) {
        break missingId;
      }

      return new GameControlWayBinding((View) rootView, gamePadView, remoteStickView, wayDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GameControlWayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is inflated into parent and then bound on parent, so parent itself becomes the
    // root view of the binding.
    inflater.inflate(R.layout.view_game_control_way, parent);
    return bind(parent);
  }
}
