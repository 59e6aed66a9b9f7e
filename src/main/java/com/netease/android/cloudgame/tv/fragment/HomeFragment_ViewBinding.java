/*
 * Binds HomeFragment's pager, five tab buttons and five indicator views from the inflated layout,
 * and wires each button's click and focus change to the matching switch method on the fragment.
 * The five button views are kept in fields so that unbind can remove both listeners from them
 * after nulling the fragment's fields. A second unbind throws, because the fragment reference is
 * dropped on the first one.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.BaseViewPager;
import com.netease.android.cloudgame.tv.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Held only so unbind can detach the listeners; the fragment's own fields are nulled separately.
   */
  private View recentPlayButton;
  private View recommendButton;
  private View mobileButton;
  private View pcButton;
  private View moreButton;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_home_pager, "field 'mViewPager'", BaseViewPager.class);
    // Each button is first found as a plain View, then cast to BaseButton for the fragment's
    // field, and that same instance receives both listeners.
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_home_btn_recent_play, "field 'mRecentPlay', method 'switchRecentPlay', and method 'switchRecentPlay'");
    target.mRecentPlay = Utils.castView(view, R.id.fragment_home_btn_recent_play, "field 'mRecentPlay'", BaseButton.class);
    recentPlayButton = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a burst of presses runs
    // switchRecentPlay only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchRecentPlay();
      }
    });
    // hasFocus is ignored here, so the switch method runs on both focus gain and loss and reads
    // the button's focus state itself.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.switchRecentPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_btn_recommend, "field 'mRecommend', method 'switchRecommend', and method 'switchRecommend'");
    target.mRecommend = Utils.castView(view, R.id.fragment_home_btn_recommend, "field 'mRecommend'", BaseButton.class);
    recommendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchRecommend();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.switchRecommend();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_btn_mobile, "field 'mMobile', method 'switchMobile', and method 'switchMobile'");
    target.mMobile = Utils.castView(view, R.id.fragment_home_btn_mobile, "field 'mMobile'", BaseButton.class);
    mobileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchMobile();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.switchMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_btn_pc, "field 'mPC', method 'switchPC', and method 'switchPC'");
    target.mPC = Utils.castView(view, R.id.fragment_home_btn_pc, "field 'mPC'", BaseButton.class);
    pcButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPC();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.switchPC();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_btn_more, "field 'mMore', method 'switchMore', and method 'switchMore'");
    target.mMore = Utils.castView(view, R.id.fragment_home_btn_more, "field 'mMore'", BaseButton.class);
    moreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchMore();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.switchMore();
      }
    });
    // The switch methods read these indicators, but they are bound before the constructor returns,
    // so they are set before any click or focus callback can run.
    target.mRecentPlayIndicator = Utils.findRequiredView(source, R.id.fragment_home_btn_recent_play_indicator, "field 'mRecentPlayIndicator'");
    target.mRecommendIndicator = Utils.findRequiredView(source, R.id.fragment_home_btn_recommend_indicator, "field 'mRecommendIndicator'");
    target.mMobileIndicator = Utils.findRequiredView(source, R.id.fragment_home_btn_mobile_indicator, "field 'mMobileIndicator'");
    target.mPcIndicator = Utils.findRequiredView(source, R.id.fragment_home_btn_pc_indicator, "field 'mPcIndicator'");
    target.mMoreGameIndicator = Utils.findRequiredView(source, R.id.fragment_home_btn_more_game_indicator, "field 'mMoreGameIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mRecentPlay = null;
    target.mRecommend = null;
    target.mMobile = null;
    target.mPC = null;
    target.mMore = null;
    target.mRecentPlayIndicator = null;
    target.mRecommendIndicator = null;
    target.mMobileIndicator = null;
    target.mPcIndicator = null;
    target.mMoreGameIndicator = null;

    // The anonymous listeners capture the fragment, so clearing them stops the button views from
    // keeping the fragment reachable after unbind.
    recentPlayButton.setOnClickListener(null);
    recentPlayButton.setOnFocusChangeListener(null);
    recentPlayButton = null;
    recommendButton.setOnClickListener(null);
    recommendButton.setOnFocusChangeListener(null);
    recommendButton = null;
    mobileButton.setOnClickListener(null);
    mobileButton.setOnFocusChangeListener(null);
    mobileButton = null;
    pcButton.setOnClickListener(null);
    pcButton.setOnFocusChangeListener(null);
    pcButton = null;
    moreButton.setOnClickListener(null);
    moreButton.setOnFocusChangeListener(null);
    moreButton = null;
  }
}
