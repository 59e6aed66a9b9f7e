/*
 * Declares what a Sentry reporter offers: capturing exceptions and events, and setting string
 * tags.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.protocol.z;

public interface SentryReporter {

    public void captureException(io.sentry.d throwable);


    public void setTag(String key, String value);

    public void captureEvent(z event);
}
