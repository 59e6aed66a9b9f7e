/*
 * Combines several model loaders into one. buildLoadData asks every loader that handles the model
 * for load data and gathers their fetchers into a MultiFetcher. The MultiFetcher starts with the
 * first fetcher and moves to the next whenever one fails or delivers null data. Load failures are
 * added to a list borrowed from a shared pool, and cleanup returns the list to that pool.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.bumptech.glide.util.Preconditions;

/**
 * A {@link ModelLoader} that delegates to a series of other {@link ModelLoader ModelLoaders} and
 * tries each in order until one returns a non-null result.
 *
 * @param <Model> The type of model the loader can load.
 * @param <Data>  The type of data this loader can obtain for a given model.
 */
class FallbackModelLoader<Model, Data> implements ModelLoader<Model, Data> {
  private final List<ModelLoader<Model, Data>> loaders;
  private final Pools.Pool<List<Throwable>> listPool;

  FallbackModelLoader(
      @NonNull List<ModelLoader<Model, Data>> loaders, @NonNull Pools.Pool<List<Throwable>> listPool) {
    this.loaders = loaders;
    this.listPool = listPool;
  }

  @Override
  public LoadData<Data> buildLoadData(
          @NonNull Model model, int width, int height, @NonNull LoadOptions options) {
    int size = loaders.size();
    List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
    // Overwritten by each loader that produces data, so the last one's key is used. For example,
    // if loaders A and B both produce data, B's key identifies the load even though A's fetcher
    // runs first.
    Digestible sourceKey = null;
    for (int i = 0; i < size; i++) {
      ModelLoader<Model, Data> loader = loaders.get(i);
      if (loader.handles(model)) {
        LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
        if (loadData != null) {
          sourceKey = loadData.sourceKey;
          fetchers.add(loadData.fetcher);
        }
      }
    }
    // Returns null when no loader handling the model produced data, so the caller sees it as not
    // loadable.
    return !fetchers.isEmpty() && sourceKey != null
        ? new LoadData<>(sourceKey, new FallbackModelLoader.MultiFetcher<>(fetchers, listPool))
        : null;
  }

  @Override
  public boolean handles(@NonNull Model model) {
    for (ModelLoader<Model, Data> loader : loaders) {
      if (loader.handles(model)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public String toString() {
    return "MultiModelLoader{" + "modelLoaders=" + Arrays.toString(loaders.toArray()) + '}';
  }

  static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
    private final List<DataFetcher<Data>> fetchers;
    private final Pools.Pool<List<Throwable>> pool;

    /**
     * Index of the fetcher in use. It only ever increases; a later loadData call resumes from it
     * instead of going back to the first fetcher.
     */
    private int currentIndex;
    private Priority priority;
    private DataFetcher.DataCallback<? super Data> callback;
    @Nullable private List<Throwable> exceptions;
    private boolean isCancelled;

    MultiFetcher(@NonNull List<DataFetcher<Data>> fetchers, @NonNull Pools.Pool<List<Throwable>> pool) {
      this.pool = pool;
      Preconditions.checkNotEmpty(fetchers);
      this.fetchers = fetchers;
      currentIndex = 0;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
      this.priority = priority;
      this.callback = callback;
      // A list is taken from the pool on every call, including the calls made by tryNextFetcher
      // when moving on.
      exceptions = pool.acquire();
      // Passing this as the callback sends the fetcher's result back through onDataReady or
      // onLoadFailed, which decide whether to fall back.
      fetchers.get(currentIndex).loadData(priority, this);
      // A cancel() that arrived while the fetcher was starting is applied again here.
      if (isCancelled) {
        cancel();
      }
    }

    @Override
    public void cleanup() {
      if (exceptions != null) {
        pool.release(exceptions);
      }
      exceptions = null;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cleanup();
      }
    }

    @Override
    public void cancel() {
      isCancelled = true;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cancel();
      }
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      // Both the data class and the data source come from the first fetcher, whichever fetcher
      // actually delivers.
      return fetchers.get(0).getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return fetchers.get(0).getDataSource();
    }

    @Override
    public void onDataReady(@Nullable Data data) {
      // Null data counts as that fetcher failing, but no exception is recorded for it.
      if (data != null) {
        callback.onDataReady(data);
      } else {
        tryNextFetcher();
      }
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
      Preconditions.checkNotNull(exceptions).add(e);
      tryNextFetcher();
    }

    private void tryNextFetcher() {
      // After cancel, no further fetcher is started and the outer callback is not called.
      if (isCancelled) {
        return;
      }
      if (currentIndex < fetchers.size() - 1) {
        currentIndex++;
        loadData(priority, callback);
      } else {
        Preconditions.checkNotNull(exceptions);
        // The list is copied because cleanup gives the pooled list back, and it may then be
        // reused.
        callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(exceptions)));
      }
    }
  }
}
