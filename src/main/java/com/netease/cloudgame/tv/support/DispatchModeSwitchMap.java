/*
 * Lookup tables that map each CoroutineStart constant's ordinal to a fixed branch number, so
 * switch code keeps working whatever order the enum declares its constants in.
 */
package com.netease.cloudgame.tv.support;

import kotlinx.coroutines.CoroutineStart;

/**
 * CoroutineStart 序号到分支编号的映射表
 */
public final class DispatchModeSwitchMap {
    /**
     * Sized to the enum's length. DEFAULT, ATOMIC, UNDISPATCHED and LAZY map to 1 through 4, and
     * any other ordinal stays 0.
     */
    public static final int[] coroutineStartMap = new int[CoroutineStart.values().length];
    public static final int[] coroutineStartMapSecondary;

    static {
        CoroutineStart startDefault = CoroutineStart.DEFAULT;
        coroutineStartMap[startDefault.ordinal()] = 1;
        CoroutineStart startAtomic = CoroutineStart.ATOMIC;
        coroutineStartMap[startAtomic.ordinal()] = 2;
        CoroutineStart startUndispatched = CoroutineStart.UNDISPATCHED;
        coroutineStartMap[startUndispatched.ordinal()] = 3;
        CoroutineStart startLazy = CoroutineStart.LAZY;
        coroutineStartMap[startLazy.ordinal()] = 4;
        // The second table holds exactly the same mapping.
        coroutineStartMapSecondary = new int[CoroutineStart.values().length];
        coroutineStartMapSecondary[startDefault.ordinal()] = 1;
        coroutineStartMapSecondary[startAtomic.ordinal()] = 2;
        coroutineStartMapSecondary[startUndispatched.ordinal()] = 3;
        coroutineStartMapSecondary[startLazy.ordinal()] = 4;
    }
}
