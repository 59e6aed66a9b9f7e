/*
 * Base for requests sent to a given URL with the HTTP DELETE method.
 */
package com.netease.cloudgame.tv.support;

public abstract class GamesPlayingRequest<T> extends HttpRequestBase<T> {
  public GamesPlayingRequest(String url) {
    super(url, "DELETE");
  }
}
