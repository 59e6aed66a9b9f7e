/*
 * Reads configuration from a Properties object, putting a fixed prefix before every key that is
 * looked up. String values lose their surrounding double quotes through TextUtil.strip. The typed
 * getters hand this reader to ConfigValueAccessors, so they also see prefixed, stripped values.
 */
package com.netease.cloudgame.tv.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

abstract class PrefixedProperties implements KeyValueReader {

    private final Properties properties;

    private final String prefix;

    protected PrefixedProperties(String prefix, Properties properties) {
        this.prefix = Validate.notNull(prefix, "prefix is required");
        this.properties = Validate.notNull(properties, "properties are required");
    }

    protected PrefixedProperties(Properties properties) {
        // An empty prefix uses keys exactly as given.
        this("", properties);
    }

    @Override
    public String getString(String key) {
        // With prefix "app." and key "name", the lookup is "app.name"; a missing key passes null
        // to TextUtil.strip.
        var pKey = prefix + key;
        var value = properties.getProperty(pKey);
        return TextUtil.strip(value, "\"");
    }

    @Override
    public Map<String, String> getSection(String key) {
        // With prefix "app." and key "db", "app.db.host" becomes "host" and "app.db.pool.size"
        // becomes "pool.size"; entries whose key or value is not a String are skipped.
        var pKey = prefix + key + ".";
        final Map<String, String> res = new HashMap<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            if (!(entry.getKey() instanceof String)) continue;
            if (!(entry.getValue() instanceof String)) continue;
            var itemKey = (String) entry.getKey();
            if (itemKey.startsWith(pKey)) {
                var itemValue = TextUtil.strip((String) entry.getValue(), "\"");
                res.put(itemKey.substring(pKey.length()), itemValue);
            }
        }
        return res;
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
    public String getStringOrDefault(String key, String def) {
        return ConfigValueAccessors.getStringOr(this, key, def);
    }

    @Override
    public List getList(String key) {
        return ConfigValueAccessors.getList(this, key);
    }

}
