/*
 * Declares a request contract with begin, clear and recycle controls, four state queries and an
 * equivalence check.
 */
package com.netease.cloudgame.tv.support;

public interface ImageRequest {

  boolean isRunning();

  boolean isComplete();

  boolean isResourceSet();

  boolean isCancelled();

  void recycle();

  void begin();

  void clear();

  boolean isEquivalentTo(ImageRequest other);

}
