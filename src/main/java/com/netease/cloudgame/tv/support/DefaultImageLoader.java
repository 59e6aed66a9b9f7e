package com.netease.cloudgame.tv.support;

/**
 * The image loader the app uses, built on Glide.
 */
public class DefaultImageLoader implements ImageLoader {
}
