package com.netease.cloudgame.tv.support;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * Loads {@link Uri}s pointing to local app resources, built from resource ids.
 *
 * @param <Data> The type of data returned by the {@link ModelLoader} that loads {@link Uri}s.
 */
public class ResourceIdLoader<Data> implements ModelLoader<Integer, Data> {
    /**
     * Also used as the Log.isLoggable tag.
     */
    private static final String TAG = "ResourceLoader";
    private final Resources resources;
    private final ModelLoader<Uri, Data> uriLoader;

    /**
     * Translates the resource id to a {@link Uri} and delegates loading the underlying
     * resource to a {@link ModelLoader} for {@link Uri}s.
     *
     * @param resources The resources to use to convert resource ids into {@link Uri}s.
     * @param uriLoader The loader to use to actually load the underlying resource.
     */
    public ResourceIdLoader(Resources resources, ModelLoader<Uri, Data> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Nullable
    private Uri resourceIdToUri(Integer resourceId) {
        Uri uri = null;
        try {
            uri =
                    Uri.parse(
                            ContentResolver.SCHEME_ANDROID_RESOURCE
                                    + "://"
                                    + resources.getResourcePackageName(resourceId)
                                    + '/'
                                    + resources.getResourceTypeName(resourceId)
                                    + '/'
                                    + resources.getResourceEntryName(resourceId));
        } catch (Resources.NotFoundException e) {
            // The warning is logged only when WARN is enabled for this tag.
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Received invalid resource id: " + resourceId, e);
            }
        }
        return uri;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Integer model, int width, int height, @NonNull LoadOptions options) {
        // An unresolvable id gives null load data instead of an exception.
        Uri uri = resourceIdToUri(model);
        return uri != null ? uriLoader.buildLoadData(uri, width, height, options) : null;
    }

    /**
     * Accepts every Integer; ids that cannot be resolved are filtered in buildLoadData.
     */
    @Override
    public boolean handles(@NonNull Integer model) {
        return true;
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from resource ids.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        private final Resources resources;

        public ParcelFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(ModelLoaderRegistry2 registry) {
            // Delegates to whatever Uri loader the registry builds for ParcelFileDescriptor.
            return new ResourceIdLoader<>(resources, registry.build(Uri.class, ParcelFileDescriptor.class));
        }
    }

    /**
     * Factory for loading {@link InputStream}s from resource ids.
     */
    public static class StreamFactory implements ModelLoaderFactory<Integer, InputStream> {
        private final Resources resources;

        public StreamFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<Integer, InputStream> build(ModelLoaderRegistry2 registry) {
            return new ResourceIdLoader<>(resources, registry.build(Uri.class, InputStream.class));
        }
    }

    /**
     * Factory for loading {@link Uri}s from resource ids.
     */
    public static class UriFactory implements ModelLoaderFactory<Integer, Uri> {
        private final Resources resources;

        public UriFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<Integer, Uri> build(ModelLoaderRegistry2 registry) {
            // Takes no registry lookup; the built Uri itself goes to DirectModelLoader.
            return new ResourceIdLoader<>(resources, DirectModelLoader.getInstance());
        }
    }

    /**
     * Factory for loading {@link AssetFileDescriptor}s from resource ids.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
        private final Resources resources;

        public AssetFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public ModelLoader<Integer, AssetFileDescriptor> build(ModelLoaderRegistry2 registry) {
            return new ResourceIdLoader<>(resources, registry.build(Uri.class, AssetFileDescriptor.class));
        }
    }
}
