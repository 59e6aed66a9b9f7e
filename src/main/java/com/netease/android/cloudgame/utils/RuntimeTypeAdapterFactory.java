/*
 * A Gson factory that serves only the exact base type. registerSubtype fills two matching maps
 * between labels and classes, create turns each registered class into a delegate adapter, and the
 * returned adapter picks a delegate by the label field when reading and by the value's exact class
 * when writing. For example, with Circle registered as "circle" under the field "type" and
 * maintainType false, {"type":"circle","r":2} is read as a Circle from {"r":2}, and writing it
 * gives the same object back with "type" first.
 */
package com.netease.android.cloudgame.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a class hierarchy whose JSON objects name their subclass in one field: the
 * field's value is the label a subclass was registered under. With maintainType the field stays
 * part of the object (the classes hold it themselves); otherwise it is taken out on reading and
 * added on writing.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<T> baseType;
    private final String typeFieldName;
    private final boolean maintainType;
    /**
     * Kept as an exact pair with subtypeToLabel; registerSubtype refuses any label or class
     * already in either map.
     */
    private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName, boolean maintainType) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
        this.maintainType = maintainType;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName, boolean maintainType) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName, maintainType);
    }

    /**
     * A label or a class can be registered once only.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        if (labelToSubtype.containsKey(label) || subtypeToLabel.containsKey(subtype)) {
            throw new IllegalArgumentException("subtype or label already registered: " + subtype + ", " + label);
        }
        labelToSubtype.put(label, subtype);
        subtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != baseType) {
            // Returning null tells Gson to try its other factories, so a field declared as a
            // subclass is not handled here.
            return null;
        }
        // Built on each create call, so only the subtypes registered by then are included.
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets the adapter Gson would
            // use without it, with no recursion even if the base type itself is registered.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        // Wrapped in nullSafe at the end, which writes null values as JSON null and reads JSON
        // null as null before these methods run.
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // A JSON value other than an object makes getAsJsonObject throw.
                JsonObject object = element.getAsJsonObject();
                // remove takes the label out so the delegate never sees it; with maintainType the
                // label stays, and the class reads it like any other field.
                JsonElement labelElement = maintainType ? object.get(typeFieldName) : object.remove(typeFieldName);
                if (labelElement == null || labelElement.isJsonNull()) {
                    throw new JsonParseException(baseType + " has no field named " + typeFieldName);
                }
                String label = labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("no subtype of " + baseType + " is registered under " + label);
                }
                return delegate.fromJsonTree(object);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The exact runtime class is looked up, so a subclass of a registered subtype is
                // refused.
                Class<?> subtype = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(subtype);
                if (delegate == null) {
                    throw new JsonParseException(subtype.getName() + " is not registered as a subtype of " + baseType);
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                if (!maintainType) {
                    // A new object is built so the label comes first, ahead of the delegate's
                    // fields.
                    JsonObject withType = new JsonObject();
                    withType.addProperty(typeFieldName, subtypeToLabel.get(subtype));
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        withType.add(entry.getKey(), entry.getValue());
                    }
                    object = withType;
                }
                Streams.write(object, out);
            }
        }.nullSafe();
    }
}
