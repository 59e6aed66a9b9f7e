/*
 * An invisible view that, while attached, listens on the global event bus for game status changes
 * and then shows the queuing dialog. A status event whose data is a QueueNotice schedules
 * refreshQueue on the UI thread. refreshQueue reads the push state's session token and passes it
 * to queryMediaServers. That method either asks the media-servers endpoint for a private flag or
 * reports false at once. The boolean it reports becomes the showNetwork argument of showDialog.
 * The attached flag is shared with the request callbacks so that late responses after detach show
 * nothing.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.BusEvent;
import com.netease.cloudgame.tv.support.PrivateSettings;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.cloudgame.tv.support.TvPushManager;
import com.netease.cloudgame.tv.support.ToastUtils;
import com.netease.cloudgame.tv.support.UrlBuilder;

import java.util.List;

import org.json.JSONObject;

public class QueueNotifyView extends View {

    private boolean attached;

    public QueueNotifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void showDialog(boolean showNetwork) {
        // The dialog takes the push state's player-limit flag and whether that state allows the
        // given showNetwork value.
        QueuingDialogFragment.show(getContext(),
                TvPushManager.getInstance().getPushState().hasPlayerLimit(),
                TvPushManager.getInstance().getPushState().isAllowedFor(showNetwork));
    }

    private void refreshQueue() {
        // The session token is what gets sent as game_code. A null or empty token means no request
        // is made and no dialog appears.
        String gameCode = TvPushManager.getInstance().getPushState().getSessionToken();
        if (!TextUtils.isEmpty(gameCode)) {
            queryMediaServers(gameCode, result -> showDialog(result));
        }
    }

    private void queryMediaServers(String gameCode, GameStartView.ResultCallback callback) {
        // The network query runs only when the push state is both queueing and player-limited.
        // Otherwise the else branch answers false without a request.
        if (TvPushManager.getInstance().getPushState().isQueueingState() && TvPushManager.getInstance().getPushState().hasPlayerLimit()) {
            RequestCallback<List<PrivateSettings>> listener =
                    new RequestCallback<List<PrivateSettings>>() {
                        @Override
                        public void onSuccess(@NonNull List<PrivateSettings> ret) {
                            // Only the first entry's privateFlag is used. An empty list, or a
                            // response arriving after detach, leaves the callback uncalled.
                            if (attached && callback != null && ret != null && !ret.isEmpty()) {
                                callback.onResult(ret.get(0).privateFlag);
                            }
                        }

                        @Override
                        public void onError(int code, String msg, @Nullable JSONObject response) {
                            // Errors are shown as a toast only while the view is still attached.
                            if (attached) {
                                ToastUtils.show(msg);
                            }
                        }
                    };
            // The anonymous subclass's instance initializer adds game_code before the callback is
            // set and the request is sent.
            new GetRequest<List<PrivateSettings>>(UrlBuilder.build("/api/v2/media-servers")) {
                {
                    addParam("game_code", gameCode);
                }
            }.setCallback(listener).request();
        } else {
            // Here the callback runs synchronously with false, so showDialog is called with
            // showNetwork false.
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is set before registering so that events arriving right after registration
        // already see the view as attached.
        attached = true;
        super.onAttachedToWindow();
        EventBusFactory.GLOBAL.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // Unregistering happens before super so that no new events are delivered during teardown.
        EventBusFactory.GLOBAL.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe("msg_game_status_change")
    public void on(BusEvent e) {
        if (e.getData() instanceof TvPushManager.QueueNotice) {
            // Events with any other data are ignored. post defers the refresh to the view's
            // message queue rather than running it in the event handler.
            post(this::refreshQueue);
        }
    }
}
