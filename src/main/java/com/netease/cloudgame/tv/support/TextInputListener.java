/*
 * Callback that receives a single text string through accept.
 */
package com.netease.cloudgame.tv.support;

public interface TextInputListener {
  void accept(String text);
}
