/*
 * A ModelLoader for URIs that UriUtils.isSupportedUri accepts. For sizes UriUtils.isValidSize
 * accepts, buildLoadData returns LoadData keyed by an ObjectKey of the URI, with a fetcher from
 * UriStreamFetcher.build; for other sizes it returns null. Factory builds a new loader on each
 * call and does not use the registry.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public UriStreamLoader(Context context) {
        // Keeps only the application context, so a loader built from an Activity does not hold on
        // to that Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
        if (UriUtils.isValidSize(width, height)) {
            return new LoadData<>(new ObjectKey(uri), UriStreamFetcher.build(this.appContext, uri));
        }

        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return UriUtils.isSupportedUri(uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context appContext;

        public Factory(Context context) {
            // Stored as given; each loader built from it converts it to the application context.
            this.appContext = context;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 registry) {
            return new UriStreamLoader(appContext);
        }
    }
}
