/*
 * Holds one fixed integer resource ID for use elsewhere.
 */
package com.netease.cloudgame.tv.support;

public final class ItemResourceIds {
  public static final int ITEM_ID = 2131296749;
}
