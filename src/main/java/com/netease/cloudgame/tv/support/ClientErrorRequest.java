/*
 * Request that posts a prepared body to a URL and hands any error to a callback that ignores it.
 */
package com.netease.cloudgame.tv.support;

public final class ClientErrorRequest
        extends HttpRequest<ApiResult> {
    ClientErrorRequest(String body, String url) {
        super(url);
        this.body = body;
        this.errorCallback = SilentResponseCallback.INSTANCE;
    }
}
