/*
 * Runs one Alipay payV2 call on a worker thread and delivers its result map to a PayCallback at
 * most once per attempt. startPay resets any earlier attempt, arms an ActivityResumeWatcher with
 * timeoutTask, and starts the worker. The worker, the timeout and a failed thread start all lead
 * into notifyResult, whose active flag lets only the first of them through. The thread field marks
 * the current worker, so a result from a stopped or replaced worker is dropped.
 */
package com.quavino.gaming.hex;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.netease.cloudgame.tv.support.ActivityResumeWatcher;
import com.netease.cloudgame.tv.support.HttpClientHolder;
import com.netease.cloudgame.tv.support.Logger;

import java.util.HashMap;
import java.util.Map;

public class AlipayNativeRequest {
    public interface PayCallback {
        void onResult(@Nullable Map<String, String> alipayResult);
    }

    /**
     * Set false by the first delivered result and back to true by startPay, so any later result
     * for the same attempt is ignored.
     */
    private volatile boolean active = true;
    private PayCallback callback;
    private volatile Thread thread;
    private Activity activity;
    private ActivityResumeWatcher timeoutTimer;
    private final String orderString;

    AlipayNativeRequest(String orderString) {
        this.orderString = orderString;
    }

    /**
     * After the first call the callback is cleared and the watcher stopped, so a worker result
     * that arrives after a timeout is discarded.
     */
    private void notifyResult(Map<String, String> outResult) {
        if (!active) {
            return;
        }
        active = false;
        Logger.info("AliPayTask", "onResult" + outResult);
        if (null != callback) {
            callback.onResult(outResult);
        }
        callback = null;
        if (null != timeoutTimer) {
            timeoutTimer.stop();
        }
    }

    /**
     * When no result exists, as on timeout or a failed thread start, a map holding resultStatus
     * "8000" is substituted before it reaches notifyResult through runOnMain.
     */
    @AnyThread
    private void postResult(@Nullable Map<String, String> outResult) {
        if (null == outResult) {
            outResult = new HashMap<>();
            outResult.put("resultStatus", "8000");
        }
        Map<String, String> result = outResult;
        HttpClientHolder.runOnMain(() -> notifyResult(result));
        activity = null;
    }

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            Logger.infoAll("AliPayTask", "trigger pay timeout", active, activity);
            // Clearing the thread field first makes the worker's later result fail the thread ==
            // self check.
            stopPayThread();
            postResult(null);
            if (null != activity) {
                Toast.makeText(activity, "支付超时", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private final Runnable payTask = new Runnable() {

        @Override
        public void run() {
            Logger.infoAll("AliPayTask", "payV2 start", orderString);
            Thread self = Thread.currentThread();
            Map<String, String> result;
            try {
                result = new PayTask(activity).payV2(orderString, true);
            } catch (Throwable exception) {
                Logger.errorAll("AliPayTask", "not support alipay", exception);
                // When payV2 throws, the callback receives this empty map rather than the "8000"
                // fallback.
                result = new HashMap<>();
            }
            Logger.infoAll("AliPayTask", "payV2 stop", orderString);
            Map<String, String> outResult = result;
            // Only the worker of the current attempt may deliver its result.
            HttpClientHolder.runOnMain(() -> {
                if (thread == self) {
                    activity = null;
                    notifyResult(outResult);
                }
            });
        }
    };

    public void stopPayThread() {
        if (null == thread) {
            return;
        }
        try {
            thread.interrupt();
            // Nulling the field is what keeps this worker's result from being delivered.
            thread = null;
        } catch (Throwable exception) {
            Logger.errorWithStack("AliPayTask", exception);
        }
    }

    void startPay(Activity activity, PayCallback callback) {
        this.callback = callback;
        if (null != timeoutTimer) {
            timeoutTimer.stop();
        }
        // The previous worker is detached before the new thread is assigned, so its result cannot
        // reach the new callback.
        stopPayThread();
        this.activity = activity;
        timeoutTimer = new ActivityResumeWatcher(timeoutTask, 5000, activity);
        // The flag is re-armed only after the old watcher and worker are stopped, so the new
        // attempt can deliver once.
        active = true;
        try {
            thread = new Thread(payTask, "alipay_task");
            thread.start();
        } catch (Throwable exception) {
            Logger.errorWithStack("AliPayTask", exception);
            // If the thread cannot start, the caller still gets the fallback result.
            postResult(null);
        }
    }
}
