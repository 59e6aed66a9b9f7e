/*
 * Binds the fragment_more_game layout. bind looks up four required child views by ID and throws on
 * the first one absent; inflate creates the layout and then binds it. Only the placeholder and the
 * grid RecyclerView are kept as fields, while the bottom tips and title views are only checked for
 * presence.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.commonui.view.TitleView;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.FocusKeepRecyclerView;

public final class FragmentMoreGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlaceHolderView placeHolder;

  @NonNull
  public final FocusKeepRecyclerView viewHomeGridRecycler;

  /**
   * viewHomeGridPlace is exposed as placeHolder; viewHomeBottom and viewHomeTitle are accepted but
   * not stored.
   */
  private FragmentMoreGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull GamePadTipsView viewHomeBottom, @NonNull PlaceHolderView viewHomeGridPlace,
      @NonNull FocusKeepRecyclerView viewHomeGridRecycler, @NonNull TitleView viewHomeTitle) {
    this.rootView = rootView;
    this.placeHolder = viewHomeGridPlace;
    this.viewHomeGridRecycler = viewHomeGridRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the root when attachToParent is true, which needs a
   * non-null parent.
   */
  @NonNull
  public static FragmentMoreGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_more_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each ID is stored before its lookup, so a missing view exits the labelled block and the
   * exception names that exact resource. The root is cast to ConstraintLayout, so any other root
   * type throws ClassCastException.
   */
  @NonNull
  public static FragmentMoreGameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_home_bottom;
      GamePadTipsView viewHomeBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeBottom == null) {
        break missingId;
      }

      id = R.id.view_home_grid_place;
      PlaceHolderView viewHomeGridPlace = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeGridPlace == null) {
        break missingId;
      }

      id = R.id.view_home_grid_recycler;
      FocusKeepRecyclerView viewHomeGridRecycler = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeGridRecycler == null) {
        break missingId;
      }

      id = R.id.view_home_title;
      TitleView viewHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewHomeTitle == null) {
        break missingId;
      }

      return new FragmentMoreGameBinding((ConstraintLayout) rootView, viewHomeBottom,
          viewHomeGridPlace, viewHomeGridRecycler, viewHomeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
