/*
 * Final class with only an empty public constructor, and no fields or behavior.
 */
package com.netease.cloudgame.tv.support;

public final class SentryLevelMapping
{
    public SentryLevelMapping(){}
}
