/*
 * One shared instance under three field names. The private constructor keeps callers from making
 * others, so identity checks work.
 */
package com.netease.cloudgame.tv.support;

/**
 * The one "no result" value that callbacks return, as Kotlin's Unit does.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
    public static final UnitValue instance = INSTANCE;
    public static final UnitValue UNIT = INSTANCE;

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
