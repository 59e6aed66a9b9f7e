package com.netease.cloudgame.tv.support;

/**
 * The monitor a launch's BandwidthSession is guarded by.
 */
public final class SyncLock {
}
