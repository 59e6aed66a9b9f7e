/*
 * Reads typed values by string key: maps, strings, booleans, longs, doubles and string lists, with
 * one string read taking a default.
 */
package com.netease.cloudgame.tv.support;

import java.util.List;
import java.util.Map;

public interface KeyValueReader {
    public Map<String,String> readMap(String key);

    public String readString(String key);

    public Boolean readBoolean(String key);

    public Long readLong(String key);

    public Double readDouble(String key);

    public String readString(String key,String defaultVal);

    public List<String> readList(String key);
}
