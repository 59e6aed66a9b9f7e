/*
 * View binding for the launcher item layout. inflate builds the layout, attaches it to the parent
 * only on request, then hands it to bind. bind looks up the name, icon and tag views in order and
 * throws a NullPointerException naming the first one that is missing.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LauncherItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * The name and tag views are required by bind but are not stored; only icon is exposed.
   */
  private LauncherItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView name,
      @NonNull ImageView icon, @NonNull ImageView tagIcon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand returns the item root, not the
    // parent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(LayoutIds3.launcherItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so a break reports exactly the missing view.
    missingId: {
      id = ResourceIds3.launcherItemName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = ResourceIds3.launcherItemIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds3.launcherItemTag;
      ImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a different root type throws ClassCastException.
      return new LauncherItemBinding((ConstraintLayout) rootView, name, icon, tagIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
