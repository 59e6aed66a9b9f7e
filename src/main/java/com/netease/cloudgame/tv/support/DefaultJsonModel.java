/*
 * Push message model whose JSON parsing ignores its input and returns the same instance unchanged.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class DefaultJsonModel extends PushMessage {
  @Override
  public PushMessage fromJson(@NonNull JSONObject json) {
    return this;
  }
}
