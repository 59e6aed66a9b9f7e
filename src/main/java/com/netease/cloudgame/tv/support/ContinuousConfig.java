package com.netease.cloudgame.tv.support;

/**
 * A BaseTask fixed to TaskMode.CONTINUOUS. It adds no behaviour of its own.
 */
public class ContinuousConfig extends BaseTask {

    public ContinuousConfig() {
        super(TaskMode.CONTINUOUS);
    }
}
