/*
 * Loads a Properties object from the file at path, returning null when the path is not a readable
 * regular file or reading fails.
 */
package com.netease.cloudgame.tv.support;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

final class PropertiesLoader {
  private final String path;

  private final SentryLogger logger;

  public PropertiesLoader(String path, SentryLogger logger) {
    this.path = path;
    this.logger = logger;
  }

  public Properties loadProperties() {
    try {
      final File file = new File(path);
      return file.isFile() && file.canRead()
          ? loadPropertiesFrom(new BufferedInputStream(new FileInputStream(file)))
          : null;
    } catch (final IOException e) {
      // Errors, including a file removed between the checks and the open, are logged at ERROR with
      // the path instead of thrown.
      logger.logWithThrowable(io.sentry.SentryLevel.ERROR, e, "Failed to load Sentry configuration from file: %s", path);
      return null;
    }
  }

  private Properties loadPropertiesFrom(InputStream inputStream) throws IOException {
    // Try-with-resources closes the stream whether load succeeds or throws.
    try (InputStream stream = inputStream) {
      Properties props = new Properties();
      props.load(stream);
      return props;
    }
  }
}
