package com.netease.cloudgame.tv.support;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for some predefined pools.
 * 对象池工厂。
 */
public final class FactoryPools {
  //默认的池大小
  private static final int DEFAULT_POOL_SIZE = 20;
  private static final String TAG = "FactoryPools";

  /**
   * One shared instance serves every type. The unchecked cast in noOpResetter holds because reset
   * never touches the object.
   */
  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  @NonNull
  private static <T extends Poolable> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool,
      @NonNull Factory<T> factory) {
    // Pools built here reset nothing on release. Only the Poolable recycled flag changes.
    return wrapPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
      @NonNull Resetter<T> resetter) {
    return new PoolWrapper<>(pool, factory, resetter);
  }

  //返回一个什么也不做的重置器
  @NonNull
  private static <T> Resetter<T> noOpResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /**
   * Returns a thread safe pool each call.
   * - 创建一个基于SynchronizedPool实现的 线程安全的 对象池
   * @param size 池的size
   * @param factory 工厂
   * @param <T> 池中元素类型
   * @return 池
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size,
      @NonNull Factory<T> factory) {
    return createPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  //默认容量为20
  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool()
  {
    return createListPool(DEFAULT_POOL_SIZE);
  }
  //创建一个线程安全的SynchronizedPool的对象池，该池在对象放回池中的时候自动执行clear()，以便重复使用
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int poolSize)
  {
    // Lists are cleared on release, so the next acquire sees an empty list. A released list must
    // not be used again.
    return wrapPool(new Pools.SynchronizedPool<List<T>>(poolSize), new Factory<List<T>>() {
      @NonNull
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(@NonNull List<T> object) {
        object.clear();
      }
    });

  }

  /**
   * Interface for creating new instances of the element of the pool.
   *
   * @param <T> Type of the element being pooled.
   */
  public interface Factory<T> {
    //用于创建对象池元素的工厂类
    T create();
  }

  /**
   * Interface for resetting an object.
   *
   * @param <T> Type of the element being pooled.
   */
  public interface Resetter<T> {
    //对象放回池中时进行重置的回调
    void reset(@NonNull T object);
  }

  //对象池元素，取出和放回时通过其 StateVerifier 标记回收状态
  public interface Poolable {
    @NonNull
    StateVerifier getPoolHelper();
  }

  //池的包装类，取不到对象时用工厂创建，放回时先重置
  private static final class PoolWrapper<T> implements Pools.Pool<T> {
    @NonNull
    private final Pools.Pool<T> pool;
    @NonNull
    private final Factory<T> factory;
    @NonNull
    private final Resetter<T> resetter;

    PoolWrapper(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
        @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    //获取如果获取不到则通过工厂类主动创建一个对象
    @Override
    public T acquire() {
      T result = pool.acquire();
      // acquire never returns null. An empty pool falls back to the factory for a fresh object.
      if (result == null) {
        result = factory.create();
        // The level check skips building the message string when verbose logging is off.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
            //标记为未回收
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolHelper().setRecycled(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
            //标记为已回收
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolHelper().setRecycled(true);
      }
            //对象重置
      resetter.reset(instance);
      // The instance is marked recycled and reset before this call. If the pool is full, release
      // returns false and the object is simply dropped.
      return pool.release(instance);
    }
  }
}
