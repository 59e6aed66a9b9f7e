/*
 * Wraps a fixed long and returns it unchanged from getValue wherever a SentryHint is used.
 */
package com.netease.cloudgame.tv.support;

public final class ConstantLongSource extends SentryHint {
    private final long value;

    public ConstantLongSource(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return value;
    }
}
