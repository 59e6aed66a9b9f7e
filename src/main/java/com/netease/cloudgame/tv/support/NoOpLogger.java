/*
 * Implements PrefStore with every logging method empty and isLoggable returning false, so anything
 * logged through it is dropped.
 */
package com.netease.cloudgame.tv.support;

public final class NoOpLogger implements PrefStore {
  @Override
  public void logDebug(String str) {
  }

  @Override
  public void logError(String str, Throwable ex) {
  }

  @Override
  public void logInfo(String str, Object obj) {
  }

  @Override
  public void logWarning(String str, Throwable ex) {
  }

  @Override
  public void logFormatted(String level, Object sessionId, Object data) {
  }

  @Override
  public void logVerbose(String level) {
  }

  @Override
  public boolean isLoggable() {
    return false;
  }
}
