package com.netease.cloudgame.tv.support;

/**
 * The listener interface for receiving result entries.
 */
public interface ResultListener {
    /**
     * Report event.
     *
     * @param event {@link Event}
     */
    void onResult(Event event);
}
