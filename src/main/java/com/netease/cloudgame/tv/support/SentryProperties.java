/*
 * Exposes JVM system properties under a fixed key prefix through the prefixed provider.
 */
package com.netease.cloudgame.tv.support;

final class SentryProperties extends PrefixedPropertiesProvider {

  public SentryProperties() {
    super("sentry.", System.getProperties());
  }
}
