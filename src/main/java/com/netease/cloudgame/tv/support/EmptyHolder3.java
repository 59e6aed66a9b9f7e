/*
 * Declares a final class with no fields, methods or behavior.
 */
package com.netease.cloudgame.tv.support;

public final class EmptyHolder3 {
}
