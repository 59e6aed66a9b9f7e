package com.netease.cloudgame.tv.support;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Merges several readers, each with its own precedence rule.
 */
final class CompositeConfig implements KeyValueReader {
    private final List<KeyValueReader> sources;

    public CompositeConfig(List<KeyValueReader> data) {
        this.sources = data;
    }

    @Override
    public Map<String, String> getAll(String keyPrefix) {
        // Sources are merged from the last to the first, so an earlier source overwrites a later
        // one's key, as in get. ConcurrentHashMap rejects null keys and values.
        Map<String, String> resultMap = new ConcurrentHashMap<>();
        for (int i = sources.size() - 1; i >= 0; i--) {
            resultMap.putAll(sources.get(i).getAll(keyPrefix));
        }

        return resultMap;
    }

    @Override
    public String get(String key) {
        // Single lookups take the first non-null value, so earlier sources win here, as in getAll.
        for (KeyValueReader source : sources) {
            String value = source.get(key);
            if (value != null) {
                return value;
            }
        }

        return null;
    }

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
        return ConfigValueAccessors.getString(this, key, defaultValue);
    }

    @Override
    public List getList(String key) {
        return ConfigValueAccessors.getList(this, key);
    }
}
