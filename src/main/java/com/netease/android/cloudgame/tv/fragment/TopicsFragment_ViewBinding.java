/*
 * Fills TopicsFragment's category and game list fields with the RecyclerViews whose ids are
 * categoryList and gameList under the given root, failing when either view is missing or of
 * another type; unbind sets both fields back to null.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class TopicsFragment_ViewBinding implements Unbinder {
  private TopicsFragment target;

  @UiThread
  public TopicsFragment_ViewBinding(TopicsFragment target, View source) {
    this.target = target;

    target.mCategoryList = Utils.findRequiredViewAsType(source, R.id.categoryList, "field 'mCategoryList'", RecyclerView.class);
    target.mGameList = Utils.findRequiredViewAsType(source, R.id.gameList, "field 'mGameList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicsFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryList = null;
    target.mGameList = null;
  }
}
