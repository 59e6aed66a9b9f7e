package com.netease.cloudgame.tv.support;

/**
 * For items that have setter & getter {@link #isEnabled()} of status {@code enabled}.
 */
public interface Switchable {
  /**
   * Sets the enabled status that isEnabled reports.
   */
  void setEnabled(boolean enabled);

  boolean isEnabled();
}
