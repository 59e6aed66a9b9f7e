/*
 * Declares what a stream view offers the play screens. That covers start with the launch result,
 * the activity lifecycle calls passed through, the push delegate, a stats callback, and accessors
 * for its input, video, device and idle helpers. Through the two interfaces it extends, it also
 * acts as the runtime provider and the RTC client provider.
 */
package com.netease.cloudgame.tv.support;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;

/**
 * A view that shows a game stream (GamingView, PcGamingView); ViewContextRegistry finds it by its
 * context. The play screens drive the session through it.
 */
public interface VideoSession extends RuntimeFactory.RuntimeProvider, GameRuntime.RtcClientProvider {

    /** Receives the stream statistics the session reports while it runs. */
    interface StateCallback {
        void updateStateData(AppStats stateData);
    }

    /** Starts the stream with the launch's result code and ticket; a failed launch starts nothing. */
    void start(int code, @Nullable GameConfig ticket);

    void quitGame(@Nullable Runnable callback);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void setGameDelegate(PushCallback delegate);

    PushCallback getDelegate();

    void setStateCallback(@Nullable StateCallback callback);

    InputSink getInput();

    PointerEventHandler getVideo();

    StateListener getDevice();

    CloudDevice getCloudDevice();

    View getView();

    IdleTracker getIdle();
}
