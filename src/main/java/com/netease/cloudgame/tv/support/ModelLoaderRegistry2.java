/*
 * Keeps an ordered list of entries, each pairing a model class and a data class with a factory,
 * and builds model loaders from the entries that match a request. Factories get this registry back
 * when they build, so they can ask it for further loaders; activeEntries marks the entries whose
 * factories are running so that such nested requests skip them instead of recursing forever. build
 * returns one loader, a fallback loader that combines several, an empty loader, or throws.
 * getModelLoaders returns a list. Every public or package method is synchronized on the registry.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.bumptech.glide.util.Preconditions;

public class ModelLoaderRegistry2 {

   private static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();
   /**
    * One shared instance covers every type pair because it accepts no model and builds no load
    * data.
    */
   private static final ModelLoader<Object, Object> EMPTY_LOADER = new EmptyModelLoader();

   /**
    * Registration order; it sets the order of the loaders that build and getModelLoaders return.
    */
   private final List<LoaderEntry<?, ?>> entries = new ArrayList<>();
   /**
    * Entries whose factory is building right now; an entry is added just before its build and
    * removed right after.
    */
   private final Set<LoaderEntry<?, ?>> activeEntries = new HashSet<>();
   /**
    * Handed on to each combined loader that MultiModelLoaderFactory creates.
    */
   private final Pools.Pool<List<Throwable>> listPool;
   private final MultiModelLoaderFactory factory;

   public ModelLoaderRegistry2(@NonNull Pools.Pool<List<Throwable>> listPool) {
      this(listPool, DEFAULT_FACTORY);
   }

   /**
    * Package-visible so a test can inject a different MultiModelLoaderFactory.
    */
   @VisibleForTesting
   ModelLoaderRegistry2(
           @NonNull Pools.Pool<List<Throwable>> listPool, @NonNull MultiModelLoaderFactory factory) {
      this.listPool = listPool;
      this.factory = factory;
   }

   @SuppressWarnings({"rawtypes", "unchecked"})
   private <Model, Data> void addModelLoader(
           @NonNull Class<Model> modelClass,
           @NonNull Class<Data> dataClass,
           @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory,
           boolean append) {
      LoaderEntry<Model, Data> entry = new LoaderEntry<>(modelClass, dataClass, factory);
      // Index size() puts the entry at the end and index 0 puts it at the front; append is the
      // only caller and always passes true.
      entries.add(append ? entries.size() : 0, entry);
   }

   @NonNull
   @SuppressWarnings("unchecked")
   private <Model, Data> ModelLoader<Model, Data> buildModelLoader(
           @NonNull LoaderEntry<?, ?> entry) {
      // The factory receives this registry and may call back into build or getModelLoaders; a null
      // loader is rejected by checkNotNull.
      return (ModelLoader<Model, Data>) Preconditions.checkNotNull(entry.loader.build(this));
   }

   @NonNull
   @SuppressWarnings("unchecked")
   private static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
      return (ModelLoader<Model, Data>) EMPTY_LOADER;
   }

   synchronized <Model, Data> void append(
           @NonNull Class<Model> modelClass,
           @NonNull Class<Data> dataClass,
           @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
      addModelLoader(modelClass, dataClass, factory, /* append= */ true);
   }

   @NonNull
   public synchronized <Model, Data> ModelLoader<Model, Data> build(
           @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
      try {
         List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
         boolean ignoredAnyEntries = false;
         for (LoaderEntry<?, ?> entry : entries) {
            // For example, if entry A's factory asks build for the same class pair, A is active,
            // so the nested call skips it and records that something was skipped.
            if (activeEntries.contains(entry)) {
               ignoredAnyEntries = true;
               continue;
            }
            if (entry.handles(modelClass, dataClass)) {
               activeEntries.add(entry);
               loaders.add(this.<Model, Data>buildModelLoader(entry));
               activeEntries.remove(entry);
            }
         }

         // With two matching entries, for example, both loaders are wrapped in one fallback loader
         // in entry order.
         if (loaders.size() > 1) {
            return factory.build(loaders, listPool);
         } else if (loaders.size() == 1) {
            return loaders.get(0);
         } else {
            // Entries skipped because they were already being built fall back to an empty loader.
            if (ignoredAnyEntries) {
               return emptyModelLoader();
            } else {
               // Thrown only when no entry matched and none was skipped.
               throw new com.bumptech.glide.Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
         }
      } catch (Throwable t) {
         // A throw skips the removal after buildModelLoader, so the whole set is cleared;
         // otherwise the entry would stay marked and be skipped by every later call.
         activeEntries.clear();
         throw t;
      }
   }

   @NonNull
   synchronized <A> List<ModelLoader<A, ?>> getModelLoaders(@NonNull Class<A> modelClass) {
      try {
         List<ModelLoader<A, ?>> result = new ArrayList<>();
         for (LoaderEntry<?, ?> entry : entries) {
            // Entries already being built are skipped to avoid endless recursion.
            if (activeEntries.contains(entry)) {
               continue;
            }
            if (entry.handlesModel(modelClass)) {
               activeEntries.add(entry);
               result.add(this.<A, Object>buildModelLoader(entry));
               activeEntries.remove(entry);
            }
         }
         return result;
      } catch (Throwable t) {
         activeEntries.clear();
         throw t;
      }
   }

   @NonNull
   synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
      List<Class<?>> result = new ArrayList<>();
      for (LoaderEntry<?, ?> entry : entries) {
         if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
            result.add(entry.dataClass);
         }
      }
      return result;
   }

   private static class EmptyModelLoader implements ModelLoader<Object, Object> {
      @Nullable
      @Override
      public LoadData<Object> buildLoadData(@NonNull Object model, int width, int height,
                                            @NonNull LoadOptions options) {
         return null;
      }

      @Override
      public boolean handles(@NonNull Object model) {
         return false;
      }
   }

   /**
    * Defines no equals or hashCode, so activeEntries tracks each entry instance separately, even
    * when two entries hold the same classes.
    */
   private static class LoaderEntry<Model, Data> {

      private final Class<Model> modelClass;
      final Class<Data> dataClass;
      final ModelLoaderFactory<? extends Model, ? extends Data> loader;

      public LoaderEntry(
              @NonNull Class<Model> modelClass,
              @NonNull Class<Data> dataClass,
              @NonNull ModelLoaderFactory<? extends Model, ? extends Data> loader) {
         this.modelClass = modelClass;
         this.dataClass = dataClass;
         this.loader = loader;
      }

      public boolean handlesModel(@NonNull Class<?> modelClass) {
         // True when the entry's model class is the queried class or a supertype of it: an entry
         // for Object handles String, but an entry for String does not handle Object.
         return this.modelClass.isAssignableFrom(modelClass);
      }

      public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
         return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
      }
   }

   /**
    * Kept as its own class so the package-visible constructor can replace it.
    */
   static class MultiModelLoaderFactory {
      @NonNull
      public <Model, Data> FallbackModelLoader<Model, Data> build(
              @NonNull List<ModelLoader<Model, Data>> modelLoaders,
              @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
         return new FallbackModelLoader<>(modelLoaders, throwableListPool);
      }
   }
}
