package com.netease.cloudgame.tv.support;

/**
 * An immutable link in a chain of filters; each one keeps its parent.
 */
abstract class ChainedFilter {

    /**
     * Every chain ends at ROOT, the only node with a null parent.
     */
    static final ChainedFilter ROOT = new BitPattern(null, 0, 0);

    private final ChainedFilter parent;

    ChainedFilter(ChainedFilter parent) {
        this.parent = parent;
    }

    /**
     * Both extend methods return a new child and leave this node unchanged.
     */
    final ChainedFilter extendWithRun(int length, int n) {
        return new BitPattern(this, length, n);
    }

    final ChainedFilter extendWithLiteral(int index, int length) {
        return new LiteralFilter(this, index, length);
    }

    final ChainedFilter getParent() {
        return parent;
    }

    abstract void apply(BitWriter b, byte[] values);

}
