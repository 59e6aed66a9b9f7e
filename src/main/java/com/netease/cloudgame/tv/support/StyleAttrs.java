/*
 * Constants: an array of four int ids and named indexes 0 to 3 for reading its entries in order.
 */
package com.netease.cloudgame.tv.support;

public final class StyleAttrs {
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int INDEX_FOURTH = 3;
    public static final int[] ATTR_IDS = { 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003 };
}
