/*
 * Connects the cloud-game SDK's business channel to the game. Text the channel decodes is parsed
 * as JSON, sent to the payment router, and for "sendUniReq" messages the "p1" payload goes to a
 * request callback when one is set. Text the channel encodes is forwarded to the game runtime.
 * Creating the handler registers it with the shared channel, and start() swaps in a listener that
 * does nothing before releasing the channel.
 */
package com.quavino.gaming.hex;

import android.view.View;

import com.netease.cloudgame.tv.support.BusinessSdk;
import com.netease.cloudgame.tv.support.KeyValueCallback;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.MessageCodec;
import com.netease.cloudgame.tv.support.MessageTransport;
import com.netease.cloudgame.tv.support.UniRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHandler implements MessageTransport.GatewayListener, MessageCodec {
    private static final String TAG = "HandleBusiness";

    private final PayHandler messageRouter;
    private UniRequestCallback reqSender;
    private final GameRuntime sender;

    public BusinessHandler(View view, GameRuntime sender) {
        this.messageRouter = new PayHandler(view, sender);
        this.sender = sender;

        // Routes the SDK's key/value logs into Logger, then resets the shared channel before this
        // handler becomes its gateway listener.
        BusinessSdk.setLogger(new LogListener());
        BusinessSdk.getInstance().getChannel().reset();
        BusinessSdk.getInstance().getChannel().setListener(this);
    }

    public void onGatewayConnected() {
        Logger.log(TAG, "onGatewayConnected");
        BusinessSdk.getInstance().getChannel().reset();
    }

    @Override
    public void onDecode(String protocol) {
        Logger.debug(TAG, "onDecode", protocol);
        JSONObject event;
        try {
            event = new JSONObject(protocol);
        } catch (JSONException e) {
            // Text that is not valid JSON is logged and dropped, so neither the router nor the
            // callback sees it.
            Logger.error(e);
            return;
        }
        String m = event.optString("m");
        // Each parsed message goes to the payment router first, including "sendUniReq" ones,
        // whatever value "m" has.
        messageRouter.dispatchPayment(m, event, protocol);

        if ("sendUniReq".equals(m)) {
            String js = event.optString("p1");
            // Copied to a local, so the null check and the call use the same reference.
            UniRequestCallback callback = reqSender;
            if (callback != null) {
                callback.onResult(js);
            }
        }
    }

    @Override
    public void onEncode(String protocol) {
        Logger.debug(TAG, "onEncode", protocol);
        // Every encoded message takes the same path out: it is sent to the runtime with event type
        // 15.
        sender.sendEvent(15, protocol);
    }

    public static final class LogListener implements KeyValueCallback {
        @Override
        public void onKeyValue(String tag, String message) {
            Logger.log(tag, message);
        }
    }

    public void start() {
        // The do-nothing listener goes in before release, so callbacks the channel makes from then
        // on no longer reach this handler.
        BusinessSdk.getInstance().getChannel().setListener(new NoOpGatewayListener());
        BusinessSdk.getInstance().getChannel().release();
    }

    public static final class NoOpGatewayListener implements MessageTransport.GatewayListener {
        @Override
        public void onDecode(String s) {

        }

        @Override
        public void onEncode(String s) {

        }
    }

    public void sendBusiness(String businessMessage) {
        Logger.info(TAG, "business", businessMessage);
        BusinessSdk.getInstance().getChannel().send(businessMessage);
    }
}
