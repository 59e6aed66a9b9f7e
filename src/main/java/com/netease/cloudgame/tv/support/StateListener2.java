/*
 * Callbacks that report when a ServiceBase is shown or hidden.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

public interface StateListener2 {
  public void onShow(@NonNull ServiceBase service);

  public void onHide(@NonNull ServiceBase service);
}
