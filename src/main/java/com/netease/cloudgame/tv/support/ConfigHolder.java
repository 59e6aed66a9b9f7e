/*
 * Accepts a ConfigSource but keeps nothing from it and has no other members.
 */
package com.netease.cloudgame.tv.support;

public final class ConfigHolder {

  public ConfigHolder(ConfigSource source) {
  }

}
