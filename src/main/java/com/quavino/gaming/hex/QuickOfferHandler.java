/*
 * Joins two asynchronous results into one auth request. startOffer asks the delegate for a local
 * offer. createOffer sends that offer, with an extra fixed candidate line, to MappingManager for a
 * quick answer. requestOffer stores the stream settings and a token. Whichever side finishes last
 * triggers flushPending, which builds the request through getMobileAuth and hands it to the
 * AnswerCallback once. The shared fields are changed inside synchronized blocks on this instance.
 */
package com.quavino.gaming.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudgame.tv.support.AnswerResponse;
import com.netease.cloudgame.tv.support.GameDelegate;
import com.netease.cloudgame.tv.support.MappingManager;
import com.netease.cloudgame.tv.support.RtcCallbacks;
import com.netease.cloudgame.tv.support.TimeKeeper;

import org.json.JSONObject;
import org.webrtcncg.Logging;

public class QuickOfferHandler {
    private static class PendingOffer {
        private final StreamConfig params;
        private final String offerSdp;
        private final AnswerCallback callback;
        private PendingOffer(@NonNull StreamConfig params, String offerSdp, AnswerCallback callback) {
            this.params = params;
            this.offerSdp = offerSdp;
            this.callback = callback;
        }
    }
    public interface AnswerCallback {
        void onAnswer(GameAuthRequest request);
    }
    private String answerToken = null;
    private volatile boolean answerReceived = false;
    private PendingOffer pendingRequest = null;
    private boolean idle = true;

    private void flushPending() {
        // Runs only when both an answer outcome and a pending request exist. Clearing both
        // afterwards means a later flush without a new requestOffer does nothing. Nothing in this
        // class sets idle back to true.
        if (this.answerReceived && pendingRequest != null) {
            pendingRequest.callback.onAnswer(pendingRequest.params.getMobileAuth(pendingRequest.offerSdp, answerToken));
            pendingRequest = null;
            answerToken = null;
            idle = false;
        }
    }
    private void createOffer(StreamConfig params, String offerSdp, RtcCallbacks.AnswerCallback callback) {
        // An empty offer counts as an answer with no token, so a pending or later request still
        // goes ahead, with the token left null after startOffer.
        if (TextUtils.isEmpty(offerSdp)) {
            Logging.d("QuickOfferHandler", "fail to create offer fallback to default");
            synchronized (this) {
                answerReceived = true;
                flushPending();
            }
            return;
        }
        TimeKeeper.mark("request_quick_answer");
        // replace changes every "a=ice-ufrag" occurrence, putting the fixed candidate line before
        // each one.
        String quickOfferSdp = offerSdp.replace("a=ice-ufrag", "a=candidate:2749637924 1 udp 2122260223 127.0.0.1 57837 typ host generation 0 network-id 1 network-cost 10\r\na=ice-ufrag");
        MappingManager.getInstance().request(quickOfferSdp, params.deviceId, params.quality, AnswerResponse.class, (answer) -> onAnswerReceived(callback, answer), (code, msg, json) -> onOfferError(callback, code, msg, json));
    }

    private void onOfferError(RtcCallbacks.AnswerCallback callback, int code, String msg, JSONObject json) {
        if (callback != null) {
            // On failure, the RTC side gets an empty answer and no token is stored.
            callback.onAnswer("");
        }
        synchronized (this) {
            this.answerReceived = true;
            flushPending();
        }
    }

    private void onAnswerReceived(RtcCallbacks.AnswerCallback callback, AnswerResponse answer) {
        TimeKeeper.mark("got_quick_answer");
        if (callback != null) {
            // The RTC callback gets the answer SDP before the token is stored and the pending
            // request is flushed.
            callback.onAnswer(answer.sdp);
        }
        synchronized (this) {
            this.answerToken = answer.token;
            this.answerReceived = true;
            flushPending();
        }
    }

    public void requestOffer(@NonNull StreamConfig params, String token, AnswerCallback callback) {
        synchronized (this) {
            // The token argument is kept in the offerSdp slot and becomes the first argument to
            // getMobileAuth. A second call made before the answer arrives replaces the first
            // request.
            pendingRequest = new PendingOffer(params, token, callback);
            flushPending();
        }
    }

    public void startOffer(GameDelegate delegate, final StreamConfig params) {
        // Resets the answer state before the new offer, so an earlier result cannot complete the
        // next request.
        this.answerReceived = false;
        this.answerToken = null;
        // 启动OFFER
        TimeKeeper.mark("start_quick_offer");
        delegate.requestLocalOffer((offerSdp, callback) -> createOffer(params, offerSdp, callback), null);
    }

    public boolean isIdle() {
        return idle;
    }
}
