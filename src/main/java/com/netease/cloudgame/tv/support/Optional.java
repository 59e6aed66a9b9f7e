/*
 * Holds an int that may be missing, using two private nested subclasses. Empty is one shared
 * instance that reports absent and -1. Present wraps a supplied value and reports not absent.
 */
package com.netease.cloudgame.tv.support;

public abstract class Optional {
    /**
     * Private, so only the nested Empty and Present can extend this class.
     */
    private Optional() {
    }

    public static Optional absent() {
        return of(-1);
    }

    public static Optional of(int value) {
        return new Present(value);
    }

    public static Optional empty() {
        return Empty.instance;
    }

    public abstract int getValue();

    public abstract boolean isAbsent();

    private static final class Empty extends Optional {
        /**
         * Built once at class load; empty() returns this same object on every call.
         */
        static final Empty instance = new Empty();

        private Empty() {
            super();
        }

        @Override
        public int getValue() {
            // -1 is also a value a Present can hold, so check isAbsent() instead of comparing with
            // -1.
            return -1;
        }

        @Override
        public boolean isAbsent() {
            return true;
        }
    }

    private static final class Present extends Optional {
        private final int value;

        Present(int value) {
            super();
            this.value = value;
        }

        @Override
        public boolean isAbsent() {
            return false;
        }

        @Override
        public int getValue() {
            return this.value;
        }
    }
}
