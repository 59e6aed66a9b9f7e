package com.netease.cloudgame.tv.support;

public class ImageLoaderHolder {

    /**
     * Created once at class load. Every reader gets the same instance.
     */
    public static final ImageLoader DEFAULT_FACTORY = new DefaultImageLoader();
}
