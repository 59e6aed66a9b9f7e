/*
 * Pairs a PayHandler with a HexListenerAdapter built on the same runtime, and exposes the adapter
 * through getOverlay. The PayHandler is attached at once, so payment results go to the runtime as
 * events. release does nothing, and HostOptions has no members.
 */
package com.quavino.gaming.hex;

import android.view.View;

import com.netease.cloudgame.tv.support.HexListener;
import com.netease.cloudgame.tv.support.HexListenerAdapter;

/**
 * 持有 {@link PayHandler} 与 {@link HexListenerAdapter}。
 */
public final class RuntimeHost {
  private final PayHandler payHandler;
  private final HexListenerAdapter overlay;

  public RuntimeHost(View hostView, GameRuntime runtime) {
    payHandler = new PayHandler(hostView, runtime);
    payHandler.attach(runtime);
    this.overlay = new HexListenerAdapter(runtime);
  }

  public void release() {}

  public HexListener getOverlay() {
    return overlay;
  }

  public static final class HostOptions {
  }
}
