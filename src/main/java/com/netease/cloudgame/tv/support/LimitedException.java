/*
 * A CodedException with code 1009 that also carries a limit, which is Integer.MAX_VALUE when none
 * is given.
 */
package com.netease.cloudgame.tv.support;

public class LimitedException extends CodedException {

  private final int limit;

  public int getLimit() {
      return limit;
  }

  public LimitedException() {
    this(Integer.MAX_VALUE);
  }

  public LimitedException(String serverMsg) {
    this(serverMsg, Integer.MAX_VALUE);
  }

  public LimitedException(String serverMsg, int limit) {
    super(1009, serverMsg);
    this.limit = limit;
  }

  public LimitedException(int limit) {
    super(1009);
    this.limit = limit;
  }
}
