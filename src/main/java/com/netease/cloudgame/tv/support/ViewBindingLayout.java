package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.HoverRecyclerView;
import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.commonui.view.TitleView;
import com.netease.android.cloudgame.tv.R;

/**
 * Binds the view_binding_layout layout: a ConstraintLayout root holding a gamepad tips view, a
 * title, a hover recycler, a placeholder and a status text. inflate always inflates unattached and
 * adds the root to the parent itself only on request, then hands off to bind. bind looks up each
 * child by id in a fixed order and stops at the first one that is absent.
 */
public final class ViewBindingLayout implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GamePadTipsView gamePadTips;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final HoverRecyclerView recyclerView;

  @NonNull
  public final PlaceHolderView placeHolder;

  @NonNull
  public final TextView statusText;

  private ViewBindingLayout(@NonNull ConstraintLayout rootView, @NonNull GamePadTipsView gamePadTips,
      @NonNull TitleView titleView, @NonNull HoverRecyclerView recyclerView,
      @NonNull PlaceHolderView placeHolder, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.gamePadTips = gamePadTips;
    this.titleView = titleView;
    this.recyclerView = recyclerView;
    this.placeHolder = placeHolder;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBindingLayout inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, the parent must be
    // non-null for the addView call below.
    View root = inflater.inflate(R.layout.view_binding_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBindingLayout bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the view that was not found.
    missingId: {
      // id is assigned before every lookup, so the error names exactly the first missing view.
      id = R.id.game_pad_tips;
      GamePadTipsView gamePadTips = ViewBindings.findChildViewById(rootView, id);
      if (gamePadTips == null) {
        break missingId;
      }

      id = R.id.title_view;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HoverRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.place_holder;
      PlaceHolderView placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ViewBindingLayout((ConstraintLayout) rootView, gamePadTips, titleView,
          recyclerView, placeHolder, statusText);
    }
    // Resolves the numeric id to its full resource name, such as a package-qualified
    // "id/title_view", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
