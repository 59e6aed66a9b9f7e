/*
 * Lets plain string paths be loaded through a Uri-based ModelLoader. buildLoadData turns the
 * string into a Uri and hands it to the wrapped uriLoader, but only if that loader accepts it.
 * Absolute paths and strings without a scheme become file URIs, while strings with a scheme keep
 * it. Each nested factory asks the registry for a Uri loader producing one data type (asset file
 * descriptor, parcel file descriptor or input stream) and wraps it.
 */
package com.netease.cloudgame.tv.support;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;

public class StringPathLoader<Data> implements ModelLoader<String, Data> {

    private final ModelLoader<Uri, Data> uriLoader;

    public StringPathLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    /**
     * Null or empty models give null, which buildLoadData passes back as no load data.
     */
    @Nullable
    private static Uri parseUri(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        // A leading slash marks a file path, so Uri.parse is not consulted.
        if (model.charAt(0) == '/') {
            return toFileUri(model);
        }
        Uri uri = Uri.parse(model);
        String scheme = uri.getScheme();
        // A string such as "images/a.png" has no scheme and is also treated as a file path.
        if (scheme == null) {
            return toFileUri(model);
        }
        return uri;
    }

    private static Uri toFileUri(String path) {
        File file = new File(path);
        return Uri.fromFile(file);
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull String model, int width, int height, @NonNull LoadOptions options) {
        Uri uri = parseUri(model);
        if (uri == null) {
            return null;
        }
        if (uriLoader.handles(uri)) {
            return uriLoader.buildLoadData(uri, width, height, options);
        }
        return null;
    }

    /**
     * Every string is accepted here; one that cannot be served shows up as null from buildLoadData
     * instead.
     */
    @Override
    public boolean handles(@NonNull String model) {
        return true;
    }

    /**
     * Each factory differs only in the data class it requests for the wrapped Uri loader.
     */
    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {
        @Override
        public ModelLoader<String, AssetFileDescriptor> build(@NonNull ModelLoaderRegistry2 options) {
            ModelLoader<Uri, AssetFileDescriptor> uriLoader = options.build(Uri.class, AssetFileDescriptor.class);
            return new StringPathLoader<>(uriLoader);
        }
    }

    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @Override
        @NonNull
        public ModelLoader<String, ParcelFileDescriptor> build(@NonNull ModelLoaderRegistry2 options) {
            ModelLoader<Uri, ParcelFileDescriptor> uriLoader = options.build(Uri.class, ParcelFileDescriptor.class);
            return new StringPathLoader<>(uriLoader);
        }
    }

    public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        @NonNull
        public ModelLoader<String, InputStream> build(@NonNull ModelLoaderRegistry2 options) {
            ModelLoader<Uri, InputStream> uriLoader = options.build(Uri.class, InputStream.class);
            return new StringPathLoader<>(uriLoader);
        }
    }
}
