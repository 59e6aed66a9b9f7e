package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for registering and obtaining {@link Transcoder}
 * 转码数据线程安全管理类
 */
public class TranscoderRegistry {

  /**
   * Entries stay in registration order. Every access goes through a synchronized method.
   */
  private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

  /**
   * 获取 Source->Transform 同一转码器
   *
   * @param sourceClass Source class.
   * @param transformedClass transformed class.需要转码成什么
   * @returns  该转码器 如果 该转码器 不存在则抛出异常
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public synchronized <Z, R> Transcoder<Z, R> getTranscoder(@NonNull Class<Z> sourceClass,
                                                     @NonNull Class<R> transformedClass) {
    //如果就是相同类型则认为转没有变直接返回
    if (transformedClass.isAssignableFrom(sourceClass)) {
      // This also covers subclass to superclass, e.g. ArrayList to List, with no registered entry.
      return (Transcoder<Z, R>) IdentityTransformation.getInstance();
    }
    //获取对应转码器
        for (TranscoderEntry<?, ?> entry : transcoders) {
       // The first match wins, so an earlier, broader registration shadows later, more specific
       // ones.
       if (entry.accepts(sourceClass, transformedClass)) {

         return (Transcoder<Z, R>) entry.transcoder;
      }

    }

    // Unlike getTranscodeClasses, finding no match here is an error rather than an empty result.
    throw new IllegalArgumentException(
        "No transcoder registered to transcode from " + sourceClass + " to " + transformedClass);
  }

  /**
   * 获取所有资源 可转码 成 transformedClass
   *
   * @param sourceClass Source class.
   * @param transformedClass transformed class.
   * @param <Z> 源数据的 type
   * @param <R> 转码之后的 type
   * @return All registered result classes that <code>sourceClass</code>
   * can be transcoded to.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
      @NonNull Class<Z> sourceClass, @NonNull Class<R> transformedClass) {
    List<Class<R>> result = new ArrayList<>();
    // The same-type case returns only the requested class and skips registered entries.
    if (transformedClass.isAssignableFrom(sourceClass)) {
      result.add(transformedClass);
      return result;
    }
    for (TranscoderEntry<?, ?> entry : transcoders) {
      // The contains check lists each result class once, even when several entries produce it.
      if (entry.accepts(sourceClass, transformedClass) && !result.contains(
          (Class<R>) entry.resultClass)) {
        result.add((Class<R>) entry.resultClass);
      }
    }

    return result;
  }

  /**
   * 注册该转码器 根据sourceClass <> transformedClass
   *
   * @param sourceClass Source class.
   * @param transformedClass transformed class.
   * @param transcoder The transcoder that translates resources from <code>sourceClass</code>
   *                   to <code>transformedClass</code>.
   * @param <Z> Source data type.
   * @param <R> Transformed data type
   */
  public synchronized <Z, R> void register(@NonNull Class<Z> sourceClass,
                                           @NonNull Class<R> transformedClass, @NonNull Transcoder<Z, R> transcoder) {
    // Duplicates are appended, not rejected. A repeated pair is never reached by getTranscoder
    // because the earlier entry matches first.
    transcoders.add(new TranscoderEntry<>(sourceClass, transformedClass, transcoder));
  }

  private static final class TranscoderEntry<Z, R> {
    private final Class<Z> sourceClass;
    private final Class<R> resultClass;
    private final Transcoder<Z, R> transcoder;

    //构造块
    TranscoderEntry(@NonNull Class<Z> sourceClass, @NonNull Class<R> resultClass,
                    @NonNull Transcoder<Z, R> transcoder) {
      this.sourceClass = sourceClass;
      this.resultClass = resultClass;
      this.transcoder = transcoder;
    }



    /**
     * The requested source may be a subclass of the registered one. The registered result must be
     * assignable to the requested result class.
     */
    public boolean accepts(@NonNull Class<?> sourceAccepted, @NonNull Class<?> resultAccepted) {
      return sourceClass.isAssignableFrom(sourceAccepted)
              && resultAccepted.isAssignableFrom(resultClass);
    }
  }
}
