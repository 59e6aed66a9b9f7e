/*
 * Fills RecentPlayFragment's grid and placeholder fields with the views whose ids are
 * recentPlayList and recentPlayPlace under the given root, failing when either view is missing or
 * of another type; unbind sets both fields back to null.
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

public class RecentPlayFragment_ViewBinding implements Unbinder {
  private RecentPlayFragment target;

  @UiThread
  public RecentPlayFragment_ViewBinding(RecentPlayFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recentPlayList, "field 'mRecyclerView'", FocusKeepRecyclerView.class);
    target.mPlaceHolderView = Utils.findRequiredViewAsType(source, R.id.recentPlayPlace, "field 'mPlaceHolderView'", PlaceHolderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentPlayFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPlaceHolderView = null;
  }
}
