/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.netease.cloudgame.tv.support;

public class Placeholder2 {
}
