package com.netease.cloudgame.tv.support;

/**
 * Settings of the RTC core that Core hands out; none is set yet.
 */
public class CoreConfig {
}
