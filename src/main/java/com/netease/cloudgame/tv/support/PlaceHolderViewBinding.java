/*
 * Binds the five views of the view_place_holder merge layout to typed fields. inflate adds the
 * layout's views to the given parent, and bind then looks each id up under that parent, so the
 * parent itself is the root and getRoot returns it. A missing view makes bind throw, so a returned
 * binding always has all five fields set.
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

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the merge layout view_place_holder, inflated into a PlaceHolderView.
 */
public final class PlaceHolderViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final BaseButton button;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final View loadingLayout;

  private PlaceHolderViewBinding(@NonNull ViewGroup rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull BaseButton button, @NonNull ImageView loadingImage,
      @NonNull View loadingLayout) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.button = button;
    this.loadingImage = loadingImage;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A merge layout: the parent is required and always receives the views.
   */
  @NonNull
  public static PlaceHolderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Two-argument inflate with a non-null parent attaches the views; the returned view is dropped
    // because bind works on parent.
    inflater.inflate(R.layout.view_place_holder, parent);
    return bind(parent);
  }

  @NonNull
  public static PlaceHolderViewBinding bind(@NonNull ViewGroup rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the first missing view in this order.
    missingId: {
      id = R.id.layout_place_holder_img;
      // Searches parent's descendants, not parent itself, including any children parent held
      // before inflating.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.layout_place_holder_text;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.layout_place_holder_retry;
      // A view of another class under this id throws ClassCastException at this assignment, not
      // the NullPointerException below.
      BaseButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.layout_place_holder_loading;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }
      id = R.id.layout_place_holder_loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      return new PlaceHolderViewBinding(rootView, icon, title, button, loadingImage, loadingLayout);
    }
    // getResourceName gives the full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
