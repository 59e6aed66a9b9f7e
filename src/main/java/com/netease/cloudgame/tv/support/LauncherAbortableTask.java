package com.netease.cloudgame.tv.support;

public abstract class LauncherAbortableTask {

    /**
     * Marks the request as cancelled (code 9015) and wraps it in a new Event.
     */
    protected Event createAbortResult(DetectRequest request) {
        Logger.info("Launcher", "abortTask", request.task.name);
        request.outcome.code = 9015;
        request.outcome.message = "已取消开启";
        Event event = new Event();
        event.setRequest(request);
        return event;
    }

    /**
     * Same cancellation as createAbortResult, but it fills an existing event.
     */
    protected void applyAbort(DetectRequest request, Event event) {
        Logger.info("Launcher", "abortTask", request.task.name);
        request.outcome.code = 9015;
        request.outcome.message = "已取消开启";
        event.setRequest(request);
    }

}
