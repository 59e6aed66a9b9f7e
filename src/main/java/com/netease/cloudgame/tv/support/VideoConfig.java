package com.netease.cloudgame.tv.support;

/**
 * Video settings of a decode config; none is set yet.
 */
public class VideoConfig {
}
