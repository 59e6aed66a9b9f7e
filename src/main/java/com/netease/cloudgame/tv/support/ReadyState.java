/*
 * Lists four connection states: not yet connected, open, closing and closed.
 */
package com.netease.cloudgame.tv.support;

public enum ReadyState {
  NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED
}
