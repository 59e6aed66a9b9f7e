/*
 * Binds eight views of an inflated layout into a GameGridFragment's fields, and clears them again.
 * The constructor looks up each view by id with ButterKnife's required-view helpers, casting three
 * of them to their widget types and keeping the rest as plain View. unbind nulls the same eight
 * fields and drops the fragment reference, so each binding can be released only once.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.FocusKeepRecyclerView;

public class GameGridFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private GameGridFragment target;

  @UiThread
  public GameGridFragment_ViewBinding(GameGridFragment target, View source) {
    this.target = target;

    // The required-view helpers fail at bind time if the id is missing from the layout or the view
    // is of another class, so a layout change surfaces here rather than later.
    target.mCategoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_home_category_recycler, "field 'mCategoryRecyclerView'", FocusKeepRecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_home_grid_recycler, "field 'mRecyclerView'", FocusKeepRecyclerView.class);
    target.mPlaceHolderView = Utils.findRequiredViewAsType(source, R.id.view_home_grid_place, "field 'mPlaceHolderView'", PlaceHolderView.class);
    target.mTitle = Utils.findRequiredView(source, R.id.view_home_title, "field 'mTitle'");
    target.mBottom = Utils.findRequiredView(source, R.id.view_home_bottom, "field 'mBottom'");
    target.mSeminarText = Utils.findRequiredView(source, R.id.view_home_text_seminar, "field 'mSeminarText'");
    target.mFocusSlideBg = Utils.findRequiredView(source, R.id.focus_slide_bg, "field 'mFocusSlideBg'");
    target.mCategoryListBg = Utils.findRequiredView(source, R.id.view_home_category_recycler_bg, "field 'mCategoryListBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameGridFragment target = this.target;
    // target was nulled by the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryRecyclerView = null;
    target.mRecyclerView = null;
    target.mPlaceHolderView = null;
    target.mTitle = null;
    target.mBottom = null;
    target.mSeminarText = null;
    target.mFocusSlideBg = null;
    target.mCategoryListBg = null;
  }
}
