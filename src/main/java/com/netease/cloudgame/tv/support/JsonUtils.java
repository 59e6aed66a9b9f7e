/*
 * Converts between JSON and Java objects through one Gson instance built in the static block, and
 * turns maps, collections and arrays into org.json trees. Most entry points absorb errors: the
 * fromJson overloads log and return null, toJson returns an empty string and toJsonArraySafe an
 * empty array, while fromJsonType and toJsonArray let exceptions reach the caller. The Gson
 * honours @Expose flags only on fields that carry the annotation, so unannotated fields are still
 * written and read.
 */
package com.netease.cloudgame.tv.support;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class JsonUtils {
    /**
     * Built once in the static initializer and shared by every method; a Gson instance can be used
     * from several threads.
     */
    private static final Gson gson;

    public JsonUtils() {
    }

    public static final <T> T fromJson(String json, Class<T> clazz) {
        Object result;
        try {
            // Malformed JSON or a type mismatch throws inside Gson; the catch turns any Throwable,
            // errors included, into a logged null, so callers must null-check.
            result = gson.fromJson(json, clazz);
        } catch (Throwable e) {
            Logger.v("JsonUtils", e);
            result = null;
        }

        return (T) result;
    }

    /**
     * fromJson for a generic type, e.g. a TypeToken's; failures give null the same way.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Throwable e) {
            Logger.v("JsonUtils", e);
            return null;
        }
    }

    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * The key's value as a string, or defaultValue when the key is missing or null.
     */
    public static String optString(JSONObject obj, String key, String defaultValue) {
        return obj == null || obj.isNull(key) ? defaultValue : obj.optString(key, defaultValue);
    }

    /**
     * Unlike the fromJson overloads there is no catch here, so parse failures propagate, and a
     * null type is rejected by the Kotlin intrinsic before Gson runs.
     */
    public static final <T> T fromJsonType(String json, Type type) {
        Intrinsics.checkNotNullParameter(type, "type");
        return gson.fromJson(json, type);
    }

    /**
     * A null value yields the text "null", while a serialization failure yields "", so callers can
     * tell the two apart.
     */
    public static final String toJson(Object value) {
        if (value != null) {
            String result;
            try {
                String json = gson.toJson(value);
                if (json != null) {
                    return json;
                }

                result = "";
            } catch (Throwable e) {
                result = "";
                Logger.v("JsonUtils", e);
            }

            return result;
        } else {
            return "null";
        }
    }

    /**
     * Any exception from toJsonArray, such as a JSONException, is logged and replaced by an empty
     * array, discarding elements converted so far.
     */
    public static final JSONArray toJsonArraySafe(List<? extends Object> list) {
        JSONArray result;
        try {
            result = toJsonArray(list);
        } catch (Throwable e) {
            result = new JSONArray();
            Logger.v("JsonUtils", e);
        }

        return result;
    }

    /**
     * Recursively maps Java values to org.json values, and the order of checks decides the result.
     * Map entries with null values and null collection elements are dropped, keys become
     * String.valueOf(key), and other types such as strings, numbers or beans are returned
     * unchanged. Example: a map {a=[1,2], b=null} becomes {"a":[1,2]}.
     */
    public static final Object toJsonValue(Object value) throws JSONException {
        if (value != null) {
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                Map map = (Map) value;
                for (Object key : map.keySet()) {
                    Object item = map.get(key);
                    if (item != null) {
                        object.put(String.valueOf(key), toJsonValue(item));
                    }
                }

                return object;
            } else if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Iterable) value) {
                    if (item != null) {
                        array.put(toJsonValue(item));
                    }
                }

                return array;
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            } else if (value instanceof float[]) {
                JSONArray array = new JSONArray();
                float[] values = (float[]) value;
                for (int i = 0; i < values.length; i++) {
                    array.put(Float.valueOf(values[i]));
                }

                return array;
            } else if (value instanceof int[]) {
                JSONArray array = new JSONArray();
                int[] values = (int[]) value;
                for (int i = 0; i < values.length; i++) {
                    array.put(values[i]);
                }

                return array;
            } else if (value instanceof long[]) {
                JSONArray array = new JSONArray();
                long[] values = (long[]) value;
                for (int i = 0; i < values.length; i++) {
                    array.put(values[i]);
                }

                return array;
            } else if (value instanceof double[]) {
                JSONArray array = new JSONArray();
                double[] values = (double[]) value;
                for (int i = 0; i < values.length; i++) {
                    array.put(values[i]);
                }

                return array;
            } else if (value instanceof boolean[]) {
                JSONArray array = new JSONArray();
                boolean[] values = (boolean[]) value;
                for (int i = 0; i < values.length; i++) {
                    array.put(values[i]);
                }

                return array;
            } else if (value instanceof Object[]) {
                JSONArray array = new JSONArray();
                Object[] values = (Object[]) value;
                for (int i = 0; i < values.length; i++) {
                    array.put(toJsonValue(values[i]));
                }

                return array;
            } else {
                return value;
            }
        } else {
            // A top-level null becomes the string "null", not JSONObject.NULL.
            return "null";
        }
    }

    /**
     * A null list gives an empty array; elements go through toJsonValue, so a null element becomes
     * the string "null".
     */
    public static final JSONArray toJsonArray(List<? extends Object> list) throws JSONException {
        JSONArray result = new JSONArray();
        if (list != null) {
            Iterator<? extends Object> iterator = list.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                result.put(toJsonValue(item));
            }
        }

        return result;
    }

    static {
        // Serialization skips a field only when it has @Expose with serialize=false;
        // shouldSkipClass never excludes a class.
        Gson instance = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose;
                if (f != null) {
                    expose = f.getAnnotation(Expose.class);
                } else {
                    expose = null;
                }

                return expose != null && !expose.serialize();
            }
        }).addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            // Mirrors the serialization rule: only @Expose with deserialize=false keeps a field
            // from being read.
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose;
                if (f != null) {
                    expose = f.getAnnotation(Expose.class);
                } else {
                    expose = null;
                }

                return expose != null && !expose.deserialize();
            }
        }).create();
        Intrinsics.checkNotNullExpressionValue(instance, "GsonBuilder()\n          \u2026              }).create()");
        gson = instance;
    }
}
