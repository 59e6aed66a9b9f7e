/*
 * Parses a kick push message by reading the user, play, cid and kick_code fields from its nested
 * data object, then returns this same instance.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class KickMessage extends PushMessage {
  @Override
  public PushMessage fromJson(@NonNull JSONObject data) {
    JSONObject msgData = data.optJSONObject("data");
    // A missing or non-object data entry gives null, and then no field is read.
    if (msgData != null) {
      msgData.optString("user_id");
      msgData.optString("play_id");
      msgData.optString("cid");
      msgData.optInt("kick_code", 0);
    }
    return this;
  }
}
