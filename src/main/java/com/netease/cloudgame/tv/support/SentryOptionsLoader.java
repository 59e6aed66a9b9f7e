/*
 * Builds an ordered list of key-value sources and wraps it in a CompositeKeyValueReader: two
 * built-in readers, then property files named by the sentry.properties.file system property and
 * the SENTRY_PROPERTIES_FILE environment variable, then default-loaded properties, then a
 * sentry.properties file. A file source joins only when its path is set and its loader returns
 * non-null, so absent files drop out.
 */
package com.netease.cloudgame.tv.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class SentryOptionsLoader {

    /**
     * Each call rebuilds the list and rereads every file; one DefaultLogger is shared by all
     * loaders.
     */
    public static KeyValueReader load() {
        DefaultLogger logger = new DefaultLogger();

        List<KeyValueReader> reader = new ArrayList<>();

        reader.add(new SentryProperties());

        reader.add(new DefaultPropertiesReader());

        // properties from file defined in system property
        String propertiesPathFromSystemProperty = System.getProperty("sentry.properties.file");
        if (propertiesPathFromSystemProperty != null) {
            Properties loadedProperties = new PropertiesFileLoader(propertiesPathFromSystemProperty, logger).load();
            if (loadedProperties != null) {
                reader.add(new PropertiesConfig(loadedProperties));
            }
        }

        // properties from file defined in environment variable
        String propertiesPathFromEnvVariable = System.getenv("SENTRY_PROPERTIES_FILE");
        if (propertiesPathFromEnvVariable != null) {
            Properties loadedProperties = new PropertiesFileLoader(propertiesPathFromEnvVariable, logger).load();
            if (loadedProperties != null) {
                reader.add(new PropertiesConfig(loadedProperties));
            }
        }

        // Unlike the path-based sources this one needs no setting and is added whenever its loader
        // returns properties.
        Properties loadedProperties = new DefaultPropertiesLoader(logger).load();
        if (loadedProperties != null) {
            reader.add(new PropertiesConfig(loadedProperties));
        }

        // properties from the sentry.properties file
        Properties currentPathProperties = new PropertiesFileLoader("sentry.properties", logger).load();
        if (currentPathProperties != null) {
            reader.add(new PropertiesConfig(currentPathProperties));
        }

        return new CompositeKeyValueReader(reader);
    }
}
