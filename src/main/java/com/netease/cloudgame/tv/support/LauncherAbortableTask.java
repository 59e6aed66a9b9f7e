/*
 * Base for launcher tasks that cancel a start request. Both helpers log the request message, set
 * its info code to 9015 with a fixed cancellation message, and attach the request to a callback.
 * createAbortResult builds a new callback, while applyAbort fills one the caller passes in.
 */
package com.netease.cloudgame.tv.support;

public abstract class LauncherAbortableTask {

    /**
     * Marks the request as cancelled (code 9015) and wraps it in a new DetectCallback.
     */
    protected DetectCallback createAbortResult(DetectRequest request) {
        Logger.info("Launcher", "abortTask", request.getMessage());
        request.info.code = 9015;
        request.info.msg = "已取消开启";
        DetectCallback event = new DetectCallback();
        event.setRequest(request);
        return event;
    }

    /**
     * Same steps as createAbortResult, but it changes the caller's callback instead of allocating
     * one.
     */
    protected void applyAbort(DetectRequest request, DetectCallback event) {
        Logger.info("Launcher", "abortTask", request.getMessage());
        request.info.code = 9015;
        request.info.msg = "已取消开启";
        event.setRequest(request);
    }

}
