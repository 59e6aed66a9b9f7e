/*
 * Maps a JSON response with "path" and "threshold" keys onto two fields by their Gson names; when
 * a key is absent, threshold stays an empty TimeThreshold and path stays null.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

public final class PathThresholdConfig extends ApiResult {
  @SerializedName("path")
  private RemoteGestureConfig path = null;

  public final TimeThreshold getThresholdMs() {
    return thresholdMs;
  }

  public final void setThresholdMs(TimeThreshold thresholdMs) {
    this.thresholdMs = thresholdMs;
  }

  @SerializedName("threshold")
  private TimeThreshold thresholdMs = new TimeThreshold();

  public final RemoteGestureConfig getPath() {
    return path;
  }

  public final void setPath(RemoteGestureConfig path) {
    this.path = path;
  }
}
