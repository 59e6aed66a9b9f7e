package com.netease.cloudgame.tv.support;

/**
 * ReportStep sets itself as a LaunchSession's handle so the launch can be cancelled.
 */
public interface LaunchHandle {

    // Cancels any request still in flight.
    void cancel();
}
