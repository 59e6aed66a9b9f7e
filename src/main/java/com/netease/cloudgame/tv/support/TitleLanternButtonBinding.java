/*
 * Looks up the lantern button's icon and its two texts among the children of a parent view and
 * keeps them as typed fields. inflate merges the layout into parent and binds on parent, so the
 * binding's root is that parent and not a new view.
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
 * View binding for the merge layout view_title_lantern_button, inflated into a
 * TitleLanternButtonView.
 */
public final class TitleLanternButtonBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  /**
   * icon comes from view_title_button_img, status from view_title_button_text and subtitle from
   * view_title_button_marquee.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView subtitle;

  private TitleLanternButtonBinding(@NonNull ViewGroup rootView, @NonNull ImageView icon,
      @NonNull TextView status, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.status = status;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleLanternButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    inflater.inflate(R.layout.view_title_lantern_button, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleLanternButtonBinding bind(@NonNull ViewGroup rootView) {
    int id;
    // id is set before each lookup, so when a view is absent the break leaves id holding that
    // view's id. E.g. a missing view_title_button_text makes the exception name that resource, and
    // the views after it are never searched.
    missingId: {
      id = R.id.view_title_button_img;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.view_title_button_text;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      id = R.id.view_title_button_marquee;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      return new TitleLanternButtonBinding(rootView, icon, status, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
