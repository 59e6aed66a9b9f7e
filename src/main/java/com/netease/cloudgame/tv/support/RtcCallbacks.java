package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import org.json.JSONObject;

/**
 * Player control surface plus the callback types it uses.
 */
public interface RtcCallbacks {
  interface ConnectionCallback {
    /**
     * Methods of ConnectionCallback are annotated to run on the UI thread.
     */
    @UiThread
    void onEvent(String event, String data);

    @UiThread
    void onDetailedEvent(String event, String data, String extra);
  }

  interface PlayerListener {
    void onReady();

    void onError(String message);

    void onClose();


  }

  interface RequestCallback {
    /**
     * callback may be null.
     */
    void onRequest(String method, @Nullable MessageCallback callback);


  }

  interface TextCallback {
    void onText(String text);
  }

  interface ResultCallback {
    /**
     * info may be null.
     */
    void onResult(@Nullable PlayerInfo info);
  }

  interface MessageCallback {
    void onMessage(String message);

  }

  /**
   * 播放器停止
   */
  void stop();

  void invokeMethod(String method, JSONObject message, MessageCallback callback);

  void addListener(TextCallback listener);

  void removeListener(TextCallback listener);

  void setEventListener(ConnectionCallback listener);

  void setVideoRatio(String ratioStr);

  void setVolume(double volume);

  /**
   * May return null.
   */
  @Nullable
  CameraCapturer getView();

  void setInfoCallback(ResultCallback callback);

  /**
   * 开启静音
   */
  boolean setMuted(boolean muted);
}
