/*
 * Declares what a running game session offers to UI code: lifecycle, stream settings, codec list,
 * microphone, events to the cloud, native calls, and access to its device, state and performance
 * objects. Most methods are marked for the UI thread. sendInput has a default that forwards its
 * arguments unchanged to sendEvent, so soft-keyboard input travels the same way as other events
 * unless an implementation overrides it.
 */
package com.quavino.gaming.hex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.ReportCallbacks;

import java.util.List;

public interface GameRuntime {
  @UiThread
  void release();

  @Nullable
  StreamConfig getPendingCommand();

  @UiThread
  void setBitrate(int bitrate);

  @UiThread
  boolean dispatchCommand(@NonNull StreamConfig command);

  void setSupportedCodecs(List<String> supportedCodecs);

  @UiThread
  void postTask(@Nullable Runnable runnable);

  @Nullable
  ReportCallbacks getStatistics();

  @UiThread
  void setMicEnabled(boolean enable);

  @UiThread
  void reportEvent(Object... args);

  @NonNull
  @UiThread
  PerformanceMonitor getGameSession();

  @UiThread
  void pause();

  @UiThread
  void resume();

  @UiThread
  void setRtcClient(@NonNull GameDelegate delegate);

  @UiThread
  void sendEvent(Object... args);

  @UiThread
  public void callNative(@NonNull String event, @Nullable WsClient.ResponseCallback callback);

  @NonNull
  InputDeviceHub getDevice();

  @NonNull
  ResolutionHandler getGameState();

  public interface RtcClientProvider {
    GameDelegate getRTCClient();
  }

  /** The mobile game's soft keyboard sends its input (text, deletes, the keyboard's state) as an event. */
  @UiThread
  default void sendInput(Object... args) {
    sendEvent(args);
  }
}
