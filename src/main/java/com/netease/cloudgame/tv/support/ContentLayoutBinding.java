/*
 * View binding for a ConstraintLayout content layout: inflate builds it from
 * LayoutIdsB.contentLayout and bind resolves its required children, exposing an ImageView, the
 * root as contentLayout, and a TextView. A missing child ends bind with a NullPointerException
 * naming that id.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Receives every view bind found but keeps three: imageView takes the second ImageView and
   * titleText the TextView, while the first ImageView and the LinearLayout are not stored.
   */
  private ContentLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout titleText, @NonNull TextView titleText2) {
    this.rootView = rootView;
    this.imageView = imageView2;
    this.contentLayout = contentLayout;
    this.titleText = titleText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves the block id still names the
    // missing view, and the message below uses its resource name.
    missingId: {
      id = ButtonIds.resIdZ;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ButtonIds.resIdLowerQ0;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The root itself serves as contentLayout; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ButtonIds.resIdLowerR0;
      LinearLayout titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ButtonIds.resIdLowerS1;
      TextView titleText2 = ViewBindings.findChildViewById(rootView, id);
      if (titleText2 == null) {
        break missingId;
      }

      return new ContentLayoutBinding((ConstraintLayout) rootView, imageView, imageView2,
          contentLayout, titleText, titleText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand; with attachToParent true a null parent throws
    // at addView.
    View root = inflater.inflate(LayoutIdsB.contentLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
