/*
 * Declares an empty public class with no fields or methods.
 */
package com.netease.cloudgame.tv.support;

public class EmptyHolder6 {
}
