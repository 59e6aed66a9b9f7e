/*
 * Gson model of a game the account is playing, read from game_code, status, game_name and
 * is_hang_up. The status checks compare against fixed strings, while hang-up comes from its own
 * flag rather than from status.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.annotations.SerializedName;

/**
 * Status is kept as the raw server string; each check compares by equals, so a null status makes
 * all three false.
 */
public class PlayingGame extends BaseDataModel {
  @SerializedName("game_code")
  public String gameCode;

  @SerializedName("status")
  public String status;

  @SerializedName("game_name")
  public String gameName = "";

  @SerializedName("is_hang_up")
  public boolean hangUp = false;

  public boolean isExiting() {
    return "exiting".equals(this.status);
  }

  public boolean isHangUp() {
    return this.hangUp;
  }

  public boolean isRunning() {
    return "running".equals(this.status);
  }

  public boolean isStarting() {
    return "starting".equals(this.status);
  }
}
