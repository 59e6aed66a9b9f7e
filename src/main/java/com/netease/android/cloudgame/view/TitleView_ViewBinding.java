/*
 * Binds TitleView's child views and click handlers. The constructor looks up each required child
 * by id in the source view and casts it into the matching TitleView field. It wires clicks to
 * login, vip and goSetting, and a long click to settingLongClick. unbind reverses this once,
 * nulling the fields and detaching the listeners, and throws IllegalStateException if it is called
 * again.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class TitleView_ViewBinding implements Unbinder {
  private TitleView target;

  /**
   * These views are kept so unbind can detach the listeners set on them.
   */
  private View meView;

  private View vipView;

  private View settingView;

  public TitleView_ViewBinding(final TitleView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.view_title_mine, "field 'mMeView' and method 'login'");
    target.mMeView = Utils.castView(view, R.id.view_title_mine, "field 'mMeView'", BaseButton.class);
    meView = view;
    // DebouncingOnClickListener drops clicks that follow in quick succession, so a double press
    // calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login(v);
      }
    });
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.view_title_date, "field 'mDateView'", TextView.class);
    target.mWifiView = Utils.findRequiredViewAsType(source, R.id.view_title_wifi, "field 'mWifiView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_title_vip, "field 'mVipView' and method 'vip'");
    target.mVipView = Utils.castView(view, R.id.view_title_vip, "field 'mVipView'", BaseButton.class);
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vip(v);
      }
    });
    target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.view_title_marquee, "field 'mMarqueeView'", TitleLanternButtonView.class);
    view = Utils.findRequiredView(source, R.id.view_title_setting, "field 'mSettingView', method 'goSetting', and method 'settingLongClick'");
    target.mSettingView = Utils.castView(view, R.id.view_title_setting, "field 'mSettingView'", BaseButton.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSetting(v);
      }
    });
    // The long-click result is whatever settingLongClick returns.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.settingLongClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TitleView target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeView = null;
    target.mDateView = null;
    target.mWifiView = null;
    target.mVipView = null;
    target.mMarqueeView = null;
    target.mSettingView = null;

    meView.setOnClickListener(null);
    meView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    settingView.setOnClickListener(null);
    settingView.setOnLongClickListener(null);
    settingView = null;
  }
}
