/*
 * Passes the URL and a fixed "GET" method to HttpRequestBase.
 */
package com.netease.cloudgame.tv.support;

/**
 * Fixes the method to GET, so subclasses supply only the URL.
 */
public abstract class GetRequest<T> extends HttpRequestBase<T> {
    public GetRequest(String url) {
        super(url, "GET");
    }
}
