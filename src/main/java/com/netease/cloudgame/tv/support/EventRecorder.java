/*
 * Records an AppEvent, or returns a list of io.sentry.j1 values for one.
 */
package com.netease.cloudgame.tv.support;

import java.util.List;

public interface EventRecorder {

    List<io.sentry.j1> getBreadcrumbs(AppEvent appEvent);

    void record(AppEvent appEvent);
}
