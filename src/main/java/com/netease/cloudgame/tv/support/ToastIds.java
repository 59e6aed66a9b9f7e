/*
 * Holds one resource layout id for toasts, as a fixed integer.
 */
package com.netease.cloudgame.tv.support;

public final class ToastIds {

    public static final int toastLayout = 2131296636;
}
