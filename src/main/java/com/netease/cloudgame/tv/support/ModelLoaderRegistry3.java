/*
 * Finds the ModelLoaders for a model object. register appends a factory to the underlying
 * ModelLoaderRegistry2 and empties the cache. getModelLoaders fetches the loader list for the
 * model's runtime class, cached per class as an unmodifiable list, and keeps only the loaders
 * whose handles(model) is true. It throws Glide's NoModelLoaderAvailableException when the class
 * has no loaders, or when none of them accept this model. getLoaders, register and getDataClasses
 * synchronize on this instance.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry3
{
    /**
     * Keyed by exact model class; entries stay valid only until the next register.
     */
    private final com.netease.cloudgame.tv.support.ModelLoaderRegistry3.LoaderCache cache = new com.netease.cloudgame.tv.support.ModelLoaderRegistry3.LoaderCache();

    private final ModelLoaderRegistry2 factory;

    /**
     * Builds its own ModelLoaderRegistry2 from the given exception-list pool.
     */
    public ModelLoaderRegistry3(@NonNull Pools.Pool<List<Throwable>> exceptionListPool)
    {
        this(new ModelLoaderRegistry2(exceptionListPool));
    }

    private ModelLoaderRegistry3(@NonNull ModelLoaderRegistry2 factory)
    {
        this.factory = factory;
    }

    @NonNull
    private static <A> Class<A> classOf(@NonNull A model)
    {
        // Uses the runtime class, so a subclass instance is looked up and cached under the
        // subclass, not a supertype.
        return (Class<A>) model.getClass();
    }

    @NonNull
    private synchronized <A> List<ModelLoader<A, ?>> getLoaders(@NonNull Class<A> modelClass)
    {
        List loaders1 = cache.get(modelClass);

        if(loaders1 == null) // 		看一下内存缓存，有模型类对应模型加载器的实例
        {
            // Wrapped unmodifiable so callers cannot change a list that later calls receive from
            // the cache.
            loaders1 = Collections.unmodifiableList(factory.getModelLoaders(modelClass));
            // put throws if the class is already cached; the synchronized lookup-then-put keeps
            // two threads from both missing and both inserting.
            cache.put(modelClass, loaders1);
        }
        return loaders1;
    }

    public synchronized <Model, Data> void register(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory)
    {
        // Clears every cached list, not only modelClass's entry, so each class's list is rebuilt
        // from the factory on its next lookup.
        this.factory.append(modelClass, dataClass, factory);
        cache.clear(); // 				这个内存缓存 清掉，在 register 时
    }

    @NonNull
    public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass)
    {
        // Not cached; every call goes straight to the factory.
        return factory.getDataClasses(modelClass);
    }

    @NonNull
    public <A> List<ModelLoader<A, ?>> getModelLoaders(@NonNull A model)
    {
        List<ModelLoader<A, ?>> modelLoaders = getLoaders(classOf(model));

        // First failure case: no loader is registered for this model class at all.
        if (modelLoaders.isEmpty())
        {
            throw new com.bumptech.glide.Registry.NoModelLoaderAvailableException(model);
        }

        int size = modelLoaders.size();
        boolean empty = true;
        List<ModelLoader<A, ?>> validModelLoaders = Collections.emptyList();

        for (int i = 0; i < size; i++)
        {
            ModelLoader<A, ?> loader = modelLoaders.get(i);

            // Example: with three loaders where only the second handles the model, the list is
            // allocated at i = 1 with capacity 2 and ends up holding one loader.
            if (loader.handles(model))
            {
                if (empty)
                {
                    // The result list is only allocated once the first loader matches.
                    validModelLoaders = new ArrayList<>(/*capacity=*/ size - i);
                    empty = false;
                }
                validModelLoaders.add(loader);
            }
        }
        if (validModelLoaders.isEmpty())
        {
            // Second failure case: loaders exist for the class but none accept this model; the
            // full candidate list goes into the exception.
            throw new com.bumptech.glide.Registry.NoModelLoaderAvailableException(model, modelLoaders);
        }
        return validModelLoaders;
    }

    private static class LoaderCache
    {
        private final Map<Class<?>, LoaderCache.LoaderCacheEntry<?>> entries = new HashMap();

        LoaderCache()
        {
        }

        public void clear()
        {
            entries.clear();
        }

        @Nullable
        public <Model> List<ModelLoader<Model, ?>> get(Class<Model> modelClass)
        {
            LoaderCacheEntry<Model> entry = (LoaderCacheEntry<Model>) entries.get(modelClass);

            return entry == null ? null : entry.loaders;
        }

        public <Model> void put(Class<Model> modelClass, List<ModelLoader<Model, ?>> loaders)
        {
            LoaderCache.LoaderCacheEntry<?> previous = entries.put(modelClass, new LoaderCache.LoaderCacheEntry(loaders));

            if(previous != null)
            {
                // Callers must check get first; a second put for the same class throws, and the
                // new entry has already replaced the old one.
                throw new IllegalStateException("Already cached loaders for model: " + modelClass);
            }
        }

        private static class LoaderCacheEntry<Model>
        {
            final List<ModelLoader<Model, ?>> loaders;

            public LoaderCacheEntry(List<ModelLoader<Model, ?>> loaders)
            {
                this.loaders = loaders;
            }
        }
    }
}
