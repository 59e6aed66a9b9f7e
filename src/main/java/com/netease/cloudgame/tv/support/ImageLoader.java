package com.netease.cloudgame.tv.support;

/**
 * Loads images into views; the screens that show images call it through ImageLoaderHolder.
 */
public interface ImageLoader {
}
