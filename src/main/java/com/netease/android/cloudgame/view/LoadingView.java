/*
 * Declares the LoadingView class, which has no fields or methods of its own.
 */
package com.netease.android.cloudgame.view;

public class LoadingView {
}
