/*
 * Lets Glide load a media-store Uri as a File. handles accepts only media-store Uris, and
 * buildLoadData pairs a cache key for the Uri with a fetcher that looks up the file path in the
 * store's DATA column. Width, height and options play no part, so every size of one Uri shares the
 * key.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriFileModelLoader implements ModelLoader<Uri, File> {

    private final Context context;

    public UriFileModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<File> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
        return new LoadData<>(new ObjectKey(uri), new FileFetcher(context, uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreUri(uri);
    }

    public static final class Factory implements ModelLoaderFactory<Uri, File> {

        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, File> build(ModelLoaderRegistry2 registry) {
            return new UriFileModelLoader(context);
        }

    }

    private static class FileFetcher implements DataFetcher<File> {

        private static final String[] PROJECTION = {MediaStore.Files.FileColumns.DATA};

        private final Context context;
        private final Uri uri;

        FileFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        @NonNull
        public Class<File> getDataClass() {
            return File.class;
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super File> callback) {
            // A null cursor and a cursor with no rows both leave path null and end in
            // onLoadFailed.
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            String path = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first row is read; if the DATA column is absent,
                        // getColumnIndexOrThrow throws IllegalArgumentException out of loadData
                        // instead of reaching the callback.
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    }
                } finally {
                    // Closed in finally, so the cursor is released even if reading the column
                    // throws.
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(path)) {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
            } else {
                // The File is built from the stored path without checking that it exists.
                callback.onDataReady(new File(path));
            }
        }

        /**
         * Nothing stays open after loadData returns, so cleanup and cancel have nothing to
         * release.
         */
        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

    }
}
