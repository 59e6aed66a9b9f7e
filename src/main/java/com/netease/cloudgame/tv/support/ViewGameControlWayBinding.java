/*
 * Binds the control-way picker's game-pad and remote-stick texts and the divider between them, so
 * callers reach them as typed fields instead of finding them by id. Both bind and inflate throw
 * NullPointerException rather than return a partial binding.
 */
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
public final class ViewGameControlWayBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; getRoot hands it back unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView controlGamePadView;

  @NonNull
  public final TextView controlRemoteStickView;

  /**
   * Typed as a plain View, so any view with control_way_divider binds here. The two TextView
   * fields need TextViews at their ids.
   */
  @NonNull
  public final View controlWayDivider;

  private ViewGameControlWayBinding(@NonNull View rootView, @NonNull TextView controlGamePadView,
      @NonNull TextView controlRemoteStickView, @NonNull View controlWayDivider) {
    this.rootView = rootView;
    this.controlGamePadView = controlGamePadView;
    this.controlRemoteStickView = controlRemoteStickView;
    this.controlWayDivider = controlWayDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGameControlWayBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break reports the first id that was
    // not found, in lookup order.
    missingId:
    {
      id = R.id.control_game_pad_view;
      TextView controlGamePadView = ViewBindings.findChildViewById(rootView, id);
      if (controlGamePadView == null) {
        break missingId;
      }

      id = R.id.control_remote_stick_view;
      TextView controlRemoteStickView = ViewBindings.findChildViewById(rootView, id);
      if (controlRemoteStickView == null) {
        break missingId;
      }

      id = R.id.control_way_divider;
      View controlWayDivider = ViewBindings.findChildViewById(rootView, id);
      if (controlWayDivider == null) {
        break missingId;
      }

      return new ViewGameControlWayBinding(rootView, controlGamePadView, controlRemoteStickView, controlWayDivider);
    }
    // id holds whichever lookup failed, and getResourceName turns it into the full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewGameControlWayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check fails with the message "parent" before anything is inflated, even for a
    // caller that ignores @NonNull.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is inflated into parent and then bound on parent, so parent itself becomes the
    // root view of the binding.
    inflater.inflate(R.layout.view_game_control_way, parent);
    return bind(parent);
  }
}
