/*
 * Holds one fixed integer string resource ID for use elsewhere.
 */
package com.netease.cloudgame.tv.support;

public final class StringResourceIds {
  public static final int STRING_ID = 2131689478;
}
