/*
 * Creates runtimes and finds the one that belongs to a Context. getRuntime first asks the
 * configured components for an overlay VideoSession and uses its runtime. Otherwise the context
 * itself, or the base context of a ContextWrapper one level deep, must implement RuntimeProvider;
 * anything else throws IllegalArgumentException. createRuntime and createFallbackRuntime each
 * return a new instance of a different implementation.
 */
package com.quavino.gaming.hex;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.VideoSession;

public final class RuntimeFactory {

  /**
   * 创建一个全新 runtime
   *
   * @return 全新runtime
   */
  @UiThread
  public static GameRuntime createRuntime() {
    return new MobileRunningContext();
  }

  /**
   * 从 context 获取 runtime：优先取已登记的 provider，否则 context（或其 base context）须实现
   * {@link RuntimeProvider}。
   */

  @NonNull
  public static GameRuntime getRuntime(Context context) {

    VideoSession provider = RuntimeFactory.findProvider(context);

    if (provider != null) {
      return provider.get();
    }
    // The assignment inside the condition replaces context with its base context, so the cast
    // below applies to whichever object matched.
    if (context instanceof RuntimeProvider
        || ((context instanceof ContextWrapper)
            && ((context = ((ContextWrapper) context).getBaseContext())
                instanceof RuntimeProvider))) {
      return ((RuntimeProvider) context).get();
    }

    throw new IllegalArgumentException("context must impl IRuntime");
  }

  public interface RuntimeProvider {

    /** get runtime instance */
    @NonNull
    public GameRuntime get();
  }

  @UiThread
  public static GameRuntime createFallbackRuntime() {
    return new StreamSession();
  }

  @Nullable
  public static VideoSession findProvider(Context context) {
    return AppConfig.getInstance().getComponents().findOverlay(context);
  }
}
