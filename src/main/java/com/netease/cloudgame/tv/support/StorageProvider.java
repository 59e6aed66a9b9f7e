/*
 * Returns one shared PrefStore, a NoOpLogger, whatever argument is passed.
 */
package com.netease.cloudgame.tv.support;

public class StorageProvider {

  private static PrefStore storage = new NoOpLogger();

  public static PrefStore get(Object dep) {
    return storage;
  }

}
