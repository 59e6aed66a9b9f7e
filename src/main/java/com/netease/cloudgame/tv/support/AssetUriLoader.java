/*
 * Lets the image loader read asset files from file URIs whose first path segment is android_asset.
 * handles accepts such a URI, and buildLoadData strips the URI prefix and asks the AssetOpener for
 * a fetcher of the remaining asset path. Each of the two factories builds a loader that uses
 * itself as the opener, one producing streams and the other file descriptors.
 */
package com.netease.cloudgame.tv.support;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;

import java.io.InputStream;

public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final int ASSET_PATH_OFFSET = 22;

    private final AssetManager assetManager;
    private final AssetOpener<Data> opener;

    public AssetUriLoader(AssetManager assetManager, AssetOpener<Data> opener) {
        this.assetManager = assetManager;
        this.opener = opener;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull LoadOptions options) {
        // Cuts the string form of the URI, not its decoded path, so escaped characters stay
        // escaped in the asset path.
        String path = model.toString().substring(ASSET_PATH_OFFSET);
        return new LoadData<>(new UriFetcher(model), opener.open(assetManager, path));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // Needs the file scheme, at least one path segment, and android_asset as the first one.
        return ContentResolver.SCHEME_FILE.equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    /**
     * Factory for producing InputStreams from Uris pointing to asset files.
     */
    public static class InputStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, AssetOpener<InputStream> {
        private final AssetManager assetManager;

        public InputStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 options) {
            // The build options are not used; the factory passes itself as the opener, so loaders
            // it builds fetch streams.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<InputStream> open(AssetManager assetManager, String path) {
            return new StreamAssetPathFetcher(assetManager, path);
        }
    }

    /**
     * Factory for producing AssetFileDescriptors from Uris pointing to asset files.
     */
    public static class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, AssetOpener<AssetFileDescriptor> {
        private final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry2 options) {
            // Same as the stream factory, but the loader fetches file descriptors.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<AssetFileDescriptor> open(AssetManager assetManager, String path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }
    }

    /**
     * Creates the fetcher for one asset path; this is the only part that differs between the two
     * factories.
     */
    public interface AssetOpener<Data> {
        DataFetcher<Data> open(AssetManager assetManager, String path);
    }
}
