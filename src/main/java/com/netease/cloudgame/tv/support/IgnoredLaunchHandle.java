/*
 * Lets callers cancel any launch handle the same way, even for a launch that never started.
 */
package com.netease.cloudgame.tv.support;

/**
 * The handle of a launch request that was turned away because another launch runs: there is
 * nothing to cancel.
 */
public final class IgnoredLaunchHandle implements LaunchHandle {
    @Override
    public void cancel() {
    }
}
