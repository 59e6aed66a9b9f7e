/*
 * Turns payment requests from the cloud into local payment flows and reports each outcome.
 * dispatchPayment routes "payH5" to handleAlipayH5 or startWechatPay by the p3 field, and "payAli"
 * to startAlipayNative; other operate values are ignored. Both payH5 flows open GamePayActivity
 * with a PayCallback that is also given to an ActivityResumeWatcher, and they report an unknown
 * result. The native flow gets its result through onResult. When attached, results go to the cloud
 * as event "134"; otherwise they go to Logger2. Each flow also reports through NApiHelper's
 * executor, tagged with the platform name from the constructor.
 */
package com.quavino.gaming.hex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.quavino.gaming.core.GamePayActivity;
import com.netease.cloudgame.tv.support.ViewFocusHelper;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.Logger2;
import com.netease.cloudgame.tv.support.NApiHelper;
import com.netease.cloudgame.tv.support.ActivityResumeWatcher;
import com.netease.cloudgame.tv.support.StopReasons;
import com.netease.cloudgame.tv.support.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理云端下发的支付请求（支付宝 H5 / 原生、微信），并把支付结果回传给云端或本地监听方。
 */
public class PayHandler implements AlipayNativeRequest.PayCallback {
    /**
     * Null until attach. sendResult dereferences it, which is why each result path checks attached
     * before calling it.
     */
    private GameRuntime runtime;
    private boolean attached = false;
    private final View hostView;
    private final String platform;

    PayHandler(View hostView, GameRuntime runtime) {
        super();
        this.hostView = hostView;
        // The constructor reads the pending command from its runtime argument, not from this
        // field. Its game code names the platform; otherwise the merchant code from config is
        // used, and an empty choice becomes "unknown-paas".
        String platformName = runtime.getPendingCommand() != null ?
                runtime.getPendingCommand().gameCode
                : AppConfig.getInstance().getConfig().merchantCode;
        this.platform = TextUtils.isEmpty(platformName) ?  "unknown-paas" : platformName;
    }

    /**
     * Result codes used in this class are 0 success, 10 unknown, 11 failure and 12 cancelled,
     * matching the messages passed to Logger2.
     */
    @UiThread
    private void sendResult(int code) {
        Logger.log("HandlePlatformPay", "onResult", code);
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            // The payload is the Base64 of the UTF-8 JSON, without line breaks, for example of
            // {"code":0} for success. If encoding fails, an empty string is sent.
            data = new String(Base64.encode(object.toString().getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            Logger.exception("HandlePlatformPay", e);
        }
        runtime.sendEvent("134", data);
    }

    /** 通知支付失败并上报事件 */
    private void reportFailure(String raw, String event) {
        // A failure is code 11: it goes to the cloud when attached, otherwise to Logger2 with the
        // failure message.
        if (attached) {
            sendResult(11);
        } else {
            Logger2.getInstance().onResult(11, "支付失败", "");
        }
        NApiHelper.getExecutor().report(event, "text", platform, "raw", raw, "merchant_code",
                AppConfig.getInstance().getConfig().merchantCode);
    }

    /**
     * The same PayCallback object is passed to the pay activity, which calls onFinish, and to an
     * ActivityResumeWatcher, so run can be reached more than once. The volatile done flag lets
     * only the first call report code 10 and the analytics event.
     */
    public static class PayCallback implements Runnable, GamePayActivity.PayResultCallback {
        final String source;
        final String payload;
        final String eventName;
        final PayHandler owner;
        public volatile boolean done = false;
        PayCallback(String source, String payload, String eventName, PayHandler owner) {
            this.source = source;
            this.payload = payload;
            this.eventName = eventName;
            this.owner = owner;
        }
        @Override
        public void onFinish() {
            run();
        }
        @Override
        public void run() {
            if (done) {
                return;
            }
            done = true;
            if (owner.attached) {
                owner.sendResult(10);
            } else {
                Logger2.getInstance().onResult(10, "结果未知", "");
            }
            NApiHelper.getExecutor().report(eventName, "text", source, "raw", payload, "merchant_code",
                    AppConfig.getInstance().getConfig().merchantCode);
        }
    }

    /**
     * When p1 is empty, p2 is used as the pay string with an empty order info. When both are
     * empty, failure is reported and the method returns before the final "alipay_h5" report.
     */
    private void handleAlipayH5(JSONObject json, String payload) {
        if (SystemUtils.isAlipayInstalled()) {
            String pay = json.optString("p1");
            String orderInfo = json.optString("p2");
            if (TextUtils.isEmpty(pay)) {
                if (TextUtils.isEmpty(orderInfo)) {
                    reportFailure(payload, "alipay_fail_h5");
                    Logger.log("HandlePlatformPay", "IllegalArgument", pay, orderInfo);
                    return;
                }
                // p1 为空时改用 p2
                pay = orderInfo;
                orderInfo = "";
            }
            PayCallback callback = new PayCallback(platform, payload,  "alipay_success_h5", this);
            launchPayActivity(pay, orderInfo, callback);
            new ActivityResumeWatcher(callback, 5000, ViewFocusHelper.getActivityFromView(hostView));
        } else {
            // If the app is not installed, no activity opens. A toast is shown and failure is
            // reported, and the "alipay_h5" report below still runs.
            Toast.makeText(hostView.getContext(), StopReasons.alipayUnavailable, Toast.LENGTH_SHORT).show();
            reportFailure(payload, "alipay_fail_h5");
        }
        NApiHelper.getExecutor().report("alipay_h5", "text", platform, "raw", payload);
    }

    @Override
    public void onResult(@Nullable Map<String, String> result) {
        // A null result map is treated as resultStatus "8000", which gives code 10 (unknown).
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "8000");
        }
        final String payload = new JSONObject(result).toString();
        final String resultStatus = result.get("resultStatus");
        // Status mapping: "9000" gives 0, "8000" gives 10, "6001" gives 12, and "4000" or any
        // other value gives 11. The analytics event counts as success only for "9000".
        if (attached) {
            if ("9000".equals(resultStatus)) {
                sendResult(0);
            } else if ("8000".equals(resultStatus)) {
                sendResult(10);
            } else if ("6001".equals(resultStatus)) {
                sendResult(12);
            } else if ("4000".equals(resultStatus)) {
                sendResult(11);
            } else {
                sendResult(11);
            }
        } else {
            if ("9000".equals(resultStatus)) {
                Logger2.getInstance().onNativeResult(0, "支付成功", payload);
            } else if ("8000".equals(resultStatus)) {
                Logger2.getInstance().onNativeResult(10, "结果未知", payload);
            } else if ("6001".equals(resultStatus)) {
                Logger2.getInstance().onNativeResult(12, "取消支付", payload);
            } else if ("4000".equals(resultStatus)) {
                Logger2.getInstance().onNativeResult(11, "支付失败", payload);
            } else {
                Logger2.getInstance().onNativeResult(11, "支付失败", payload);
            }
        }
        NApiHelper.getExecutor().report("9000".equals(resultStatus) ? "alipay_success_native" : "alipay_fail_native",
                "text", platform, "raw", payload, "merchant_code", AppConfig.getInstance().getConfig().merchantCode);
    }

    /**
     * Until this is called, results go to Logger2 rather than the cloud; RuntimeHost calls it
     * right after construction.
     */
    public void attach(GameRuntime runtime) {
        this.attached = true;
        this.runtime = runtime;
    }

    public void startAlipayNative(String payload) {
        Activity activity = ViewFocusHelper.getActivityFromView(hostView);
        if (activity != null) {
            // If no activity is found from hostView, the request is not started, but the
            // "alipay_native" report is still sent.
            new AlipayNativeRequest(payload).startPay(activity, this);
        }
        NApiHelper.getExecutor().report("alipay_native", "text", platform, "merchant_code",
                AppConfig.getInstance().getConfig().merchantCode);
    }

    public void launchPayActivity(String pay, String orderInfo, GamePayActivity.PayResultCallback callback) {
        Activity activity = ViewFocusHelper.getActivityFromView(hostView);
        if (activity != null) {
            GamePayActivity.start(activity, pay, orderInfo, callback);
        }
    }

    public void startWechatPay(String pay, String orderInfo, String payload) {
        Activity activity = ViewFocusHelper.getActivityFromView(hostView);
        if (SystemUtils.isWeChatInstalled()) {
            if (TextUtils.isEmpty(pay)) {
                if (TextUtils.isEmpty(orderInfo)) {
                    reportFailure(payload, "wechatwechatpay_done_native");
                    Logger.log("HandlePlatformPay", "IllegalArgument", pay, orderInfo);
                    return;
                }
                // p1 为空时改用 p2
                pay = orderInfo;
                orderInfo = "";
            }
            PayCallback callback = new PayCallback(platform, payload,  "wechatwechatpay_done_native", this);
            launchPayActivity(pay, orderInfo, callback);
            new ActivityResumeWatcher(callback, 5000, activity);
        } else {
            Toast.makeText(hostView.getContext(), StopReasons.wechatUnavailable, Toast.LENGTH_SHORT).show();
            reportFailure(payload, "wechatpay_uninstall");
        }
        NApiHelper.getExecutor().report("wechatpay_native", "text", platform, "raw", payload,
                "merchant_code", AppConfig.getInstance().getConfig().merchantCode);
    }

    void dispatchPayment(String operate, JSONObject data, String raw) {
        switch (operate) {
            case "payH5":
                // p3 为 alih5pay 时走支付宝 H5，否则走微信支付
                if ("alih5pay".equals(data.optString("p3"))) {
                    handleAlipayH5(data, raw);
                } else {
                    startWechatPay(data.optString("p1"), data.optString("p2"), raw);
                }
                break;
            case "payAli":
                // Only p1 is handed to the native request as its payload.
                startAlipayNative(data.optString("p1"));
                break;
        }
    }
}
