/*
 * Three static hooks that each take an int and do nothing.
 */
package com.netease.cloudgame.tv.support;

public class EmptyEventSink {

    public static void onEventA(int value) {}

    public static void onEventB(int value) {}

    public static void onEventC(int value) {}
}
