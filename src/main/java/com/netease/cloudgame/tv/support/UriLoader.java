/*
 * Serves Uri models whose scheme is file, android.resource or content. The actual reading is left
 * to a DataFetcher produced by a DataFetcherFactory. Each nested factory is both the
 * ModelLoaderFactory for one data type and the DataFetcherFactory its UriLoader calls. Each builds
 * a Glide local-uri fetcher on a ContentResolver for asset file descriptors, parcel file
 * descriptors or input streams. buildLoadData does no scheme check itself, so callers ask handles
 * first, as StringPathLoader does.
 */
package com.netease.cloudgame.tv.support;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * The schemes are compared exactly and case-sensitively. A Uri without a scheme yields null,
     * which the set does not contain.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    ContentResolver.SCHEME_FILE,
                    ContentResolver.SCHEME_ANDROID_RESOURCE,
                    ContentResolver.SCHEME_CONTENT)));

    private final DataFetcherFactory<Data> dataFetcherFactory;

    public UriLoader(DataFetcherFactory<Data> dataFetcherFactory) {
        this.dataFetcherFactory = dataFetcherFactory;
    }

    /**
     * Creates a new UriFetcher and a new data fetcher on every call; width, height and options
     * play no part.
     */
    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
        return new LoadData<>(new UriFetcher(uri), dataFetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }


    /**
     * Maps a Uri to the fetcher that will open it as one data type.
     */
    public interface DataFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri path);
    }

    /**
     * Opens the Uri as an AssetFileDescriptor through the supplied resolver.
     */
    public static final class UriAssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, DataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public UriAssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri path) {
            return new AssetFileDescriptorLocalUriFetcher(resolver, path);
        }

        /**
         * The registry is ignored; the new loader only needs this factory as its fetcher source.
         */
        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry2 options) {
            return new UriLoader<>(this);
        }
    }

    /**
     * Same pattern as the asset variant, producing ParcelFileDescriptor data.
     */
    public static class UriParcelFileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, DataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver compatContentResolver;

        public UriParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.compatContentResolver = contentResolver;
        }
        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri path) {
            return new FileDescriptorLocalUriFetcher(compatContentResolver, path);

        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry2 options) {
            return new UriLoader<>(this);
        }
    }

    /**
     * Same pattern, producing an InputStream read through the ContentResolver.
     */
    public static class UriStreamFactory implements ModelLoaderFactory<Uri, InputStream>, DataFetcherFactory<InputStream> {

        private final ContentResolver contentResolver;

        public UriStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri path) {
            return new StreamLocalUriFetcher(contentResolver, path);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 options) {
            return new UriLoader<>(this);
        }
    }
}
