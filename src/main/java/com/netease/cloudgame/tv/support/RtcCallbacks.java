/*
 * Contract for an RTC player. Callers push an offer string with JSON options and receive the
 * answer through AnswerCallback. They register a ConnectionCallback for state and error reports,
 * and pull statistics either as a string through StatsCallback or as StatsReport arrays through
 * StatsQueryCallback.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import org.json.JSONObject;
import org.webrtcncg.StatsReport;

public interface RtcCallbacks {
  interface ConnectionCallback {
    /**
     * Both ConnectionCallback methods are annotated to be called on the UI thread.
     */
    @UiThread
    void onState(String type, String state);

    @UiThread
    void onError(String type, String state, String message);
  }

  interface PlayerListener {
    void onReady();

    void onError(String message);

    void onClose();


  }

  interface OfferCallback {
    /**
     * callback is nullable, so implementations must check it before answering.
     */
    void onOffer(String offer, @Nullable AnswerCallback callback);


  }

  interface StatsCallback {
    void onResult(String stats);
  }

  interface StatsQueryCallback {
    /**
     * reports may be null.
     */
    void onQuery(@Nullable StatsReport[] reports);
  }

  interface AnswerCallback {
    void onAnswer(String answer);

  }

  /**
   * 播放器停止
   */
  void stop();

  void offer(String offer, JSONObject options, AnswerCallback callback);

  void getStats(StatsCallback callback);

  void getRtcStats(StatsCallback callback);

  void setConnectionCallback(ConnectionCallback callback);

  void setVideoRatio(String ratioStr);

  void setVolume(double volume);

  /**
   * May return null.
   */
  @Nullable
  CameraCapturer getCamera();

  void queryStats(StatsQueryCallback callback);

  /**
   * 开启静音
   */
  boolean setMicrophoneMute(boolean mute);
}
