/*
 * Final class with no members declared.
 */
package com.netease.cloudgame.tv.support;

public final class LauncherConstants {
}
