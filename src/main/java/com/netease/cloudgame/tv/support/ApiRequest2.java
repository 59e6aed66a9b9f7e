package com.netease.cloudgame.tv.support;

/**
 * Fixes the method to GET, so subclasses supply only the URL.
 */
public abstract class ApiRequest2<T> extends HttpRequest2<T> {
    public ApiRequest2(String url) {
        super(url, "GET");
    }
}
