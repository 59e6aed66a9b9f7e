/*
 * HexListener implementation whose constructor ignores the given GameRuntime and keeps no state.
 */
package com.netease.cloudgame.tv.support;

import com.quavino.gaming.hex.GameRuntime;

public class HexListenerAdapter implements HexListener {
  public HexListenerAdapter(GameRuntime gameRuntime) {
  }
}
