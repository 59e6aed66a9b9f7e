/*
 * Reads configuration values from process environment variables. A namespace or key becomes a
 * variable name by prefixing "SENTRY_", turning dots and hyphens into underscores and upper-casing
 * it. getAllOptions collects every variable under a namespace prefix, and getOption reads a single
 * one. Values pass through EnvUtils.stripQuotes, and the typed getters hand this reader to
 * ConfigValueAccessors, which call back into it.
 */
package com.netease.cloudgame.tv.support;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class EnvOptionsProvider implements KeyValueReader {

    private String toEnvKey(String nameSpace) {
        // Example: "app.log-level" becomes "SENTRY_APP_LOG_LEVEL"; Locale.ROOT keeps the
        // upper-casing the same under every device locale.
        return "SENTRY_" + nameSpace.replace(".", "_").replace("-", "_").toUpperCase(Locale.ROOT);
    }

    @Override
    public Map<String, String> getAllOptions(String nameSpace) {
        String prefix = toEnvKey(nameSpace) + "_";
        Map<String, String> env = new ConcurrentHashMap<>();
        for (Map.Entry<String, String> var : System.getenv().entrySet()) {
            String key = var.getKey();
            if (key.startsWith(prefix)) {
                // Keys come back as the lower-cased rest of the variable name, so SENTRY_APP_DSN
                // under namespace "app" yields "dsn".
                String k = key.substring(prefix.length()).toLowerCase(Locale.ROOT);
                String v = EnvUtils.stripQuotes(var.getValue(), "\"");
                if (v != null) {
                    env.put(k, v);
                }
            }
        }
        return env;
    }

    @Override
    public String getOption(String fullKey) {
        return EnvUtils.stripQuotes(System.getenv(toEnvKey(fullKey)), "\"");
    }

    // Helper methods for type conversion
    @Override
    public Boolean getBoolean(String key) {
        return ConfigValueAccessors.getBoolean(this, key);
    }

    @Override
    public Long getLong(String key) {
        return ConfigValueAccessors.getLong(this, key);
    }

    @Override
    public Double getDouble(String key) {
        return ConfigValueAccessors.getDouble(this, key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return ConfigValueAccessors.getStringOr(this, key, defaultValue);
    }

    @Override
    public List getList(String key) {
        return ConfigValueAccessors.getList(this, key);
    }
}
