/*
 * Contract for a loaded value that reports its class and size and offers a recycle hook.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

public interface Resource<Z> {

  @NonNull
  Class<Z> getResourceClass();

  @NonNull
  Z get();

  int getSize();

  void recycle();
}
