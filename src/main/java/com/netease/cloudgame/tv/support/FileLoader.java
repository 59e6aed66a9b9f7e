package com.netease.cloudgame.tv.support;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple model loader for loading data from {@link File}s.
 */
public class FileLoader<Data> implements ModelLoader<File, Data> {
    private final FileOpener<Data> modelFactory;

    public FileLoader(FileOpener<Data> modelFactory) {
        this.modelFactory = modelFactory;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull File model, int width, int height, @NonNull LoadOptions options) {
        // The cache key is the File object, so a changed file at the same path gets the same key.
        return new LoadData<>(new ObjectKey(model), new FileFetcher<>(model, modelFactory));
    }

    @Override
    public boolean handles(@NonNull File model) {
        // Accepts every File. Failures appear only when opening, through onLoadFailed.
        return true;
    }

    /**
     * Factory for creating {@link FileLoader}s for the given data class from files.
     *
     * @param <Data> The data type that will be loaded from the {@link File}.
     */
    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
        private final FileOpener<Data> modelFactory;

        public FileLoaderFactory(FileOpener<Data> opener) {
            this.modelFactory = opener;
        }

        @NonNull
        @Override
        public final ModelLoader<File, Data> build(@NonNull ModelLoaderRegistry2 options) {
            // Options are ignored. Every loader shares this factory's opener.
            return new FileLoader<>(modelFactory);
        }

    }

    /**
     * Factory for loading {@link InputStream}s from files.
     */
    public static class FileStreamFactory extends FileLoaderFactory<InputStream> {
        public FileStreamFactory() {
            super(new FileOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public void closeData(InputStream data) throws IOException {
                    data.close();
                }

                @Override
                public InputStream openData(File file) throws FileNotFoundException {
                    // The stream is closed by cleanup through closeData.
                    return new FileInputStream(file);
                }
            });
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from files.
     */
    public static class FileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {
        public FileDescriptorFactory() {
            super(new FileOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public void closeData(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }

                @Override
                public ParcelFileDescriptor openData(File file) throws FileNotFoundException {
                    // Opened read-only. The descriptor is closed in cleanup.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            });
        }
    }

    /**
     * Interface for opening and closing data from a File.
     *
     * @param <Data> The type of data that can be opened from the File.
     */
    public interface FileOpener<Data> {
        /**
         * Open and return the specific data type from the given file.
         *
         * @param file To open.
         */
        Data openData(File file) throws FileNotFoundException;

        /**
         * Close the given data.
         *
         * @param data To close.
         */
        void closeData(Data data) throws IOException;

        /**
         * Return the specific data type provided by this FileOpener.
         */
        Class<Data> getDataClass();
    }

    /**
     * Opens the file synchronously in loadData and keeps the result so cleanup can close it.
     */
    private static final class FileFetcher<Data> implements com.bumptech.glide.load.data.DataFetcher<Data> {
        private final File file;
        private final FileOpener<Data> opener;
        private Data cachedData;

        FileFetcher(File file, FileOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public void loadData(@NonNull com.bumptech.glide.Priority priority, @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super Data> callback) {
            try {
                // Only FileNotFoundException is caught. Other runtime errors from the opener
                // propagate to the caller.
                cachedData = opener.openData(file);
                callback.onDataReady(cachedData);
            } catch (FileNotFoundException e) {
                // Logs only when the "FileLoader" tag is enabled at DEBUG, to keep the normal path
                // quiet.
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when opening failed, so there is nothing to close.
            if (cachedData != null) {
                try {
                    opener.closeData(cachedData);
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }

        /**
         * Nothing to cancel, because opening finishes inside loadData.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @NonNull
        @Override
        public com.bumptech.glide.load.DataSource getDataSource() {
            // LOCAL marks the data as read from the device, not the network.
            return com.bumptech.glide.load.DataSource.LOCAL;
        }
    }
}
