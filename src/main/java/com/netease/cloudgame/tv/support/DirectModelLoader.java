/*
 * A Glide model loader that passes the model straight through as its own data, with no I/O.
 * buildLoadData pairs an ObjectKey of the model with a fetcher that hands the model to the
 * callback at once. One stateless loader instance and one factory instance are shared by every
 * type parameter through unchecked casts. handles always returns true, and the factory's build
 * ignores the registry and returns the shared loader.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class DirectModelLoader<Model> implements ModelLoader<Model, Model> {

    /** Factory that hands out the shared DirectModelLoader. */
    public static class Factory<Model> implements ModelLoaderFactory<Model, Model> {
        /**
         * A raw instance holding no state. getInstance's cast only changes the static type the
         * caller sees.
         */
        @SuppressWarnings("rawtypes")
        private static final Factory<?> INSTANCE = new Factory();

        @SuppressWarnings({"WeakerAccess", "unchecked"})
        @Deprecated
        public Factory() {
        }

        @SuppressWarnings("unchecked")
        public static <T> Factory<T> getInstance() {
            return (Factory<T>) INSTANCE;
        }

        @NonNull
        @Override
        public ModelLoader<Model, Model> build(ModelLoaderRegistry2 registry) {
            return DirectModelLoader.getInstance();
        }
    }

    @SuppressWarnings("rawtypes")
    private static final DirectModelLoader<?> INSTANCE = new DirectModelLoader();

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @Deprecated
    public DirectModelLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> DirectModelLoader<T> getInstance() {
        return (DirectModelLoader<T>) INSTANCE;
    }

    @Override
    public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull LoadOptions options) {
        // width, height and options are ignored. Only the model itself drives the key and the
        // data.
        return new LoadData<>(new ObjectKey(model), new LocalFetcher<>(model));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        return true;
    }

    private static class LocalFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        LocalFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Model> callback) {
            // Delivers synchronously on the calling thread. Nothing is opened, so cleanup and
            // cancel have nothing to release or stop.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Class<Model> getDataClass() {
            // Uses the runtime class of the model instance, so a subclass instance reports the
            // subclass, not the declared type.
            return (Class<Model>) model.getClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
