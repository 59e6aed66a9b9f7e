/*
 * Contract for any object that can report a string identifier.
 */
package com.netease.cloudgame.tv.support;

public interface IdProvider {
  String getId();
}
