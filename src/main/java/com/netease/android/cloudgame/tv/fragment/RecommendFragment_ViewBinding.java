/*
 * Fills RecommendFragment's placeholder, scroll-container and list fields with the views whose ids
 * are recommendPlace, recommendContent and recommendList under the given root. Each lookup fails
 * when the view is missing or has another type, and unbind sets all three fields back to null.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.commonui.view.PlaceHolderView;
import com.netease.android.cloudgame.tv.R;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  @UiThread
  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    this.target = target;

    target.mPlaceHolderView = Utils.findRequiredViewAsType(source, R.id.recommendPlace, "field 'mPlaceHolderView'", PlaceHolderView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.recommendContent, "field 'mContent'", NestedScrollView.class);
    target.mRecommendList = Utils.findRequiredViewAsType(source, R.id.recommendList, "field 'mRecommendList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaceHolderView = null;
    target.mContent = null;
    target.mRecommendList = null;
  }
}
