/*
 * Subclasses name T, which HttpRequestBase reads from the generic superclass as the response type.
 */
package com.netease.cloudgame.tv.support;

/**
 * A POST request to the given URL; the params go into the JSON body.
 */
public abstract class HttpRequest<T> extends HttpRequestBase<T> {
    public HttpRequest(String url) {
        super(url, "POST");
    }
}
