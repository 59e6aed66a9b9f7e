package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Represents a signature that adds no uniquely identifying data to a message digest.
 */
public final class EmptySignature implements Digestible {
  /**
   * Only instance; the constructor is private.
   */
  private static final EmptySignature instance = new EmptySignature();

  private EmptySignature() {
  }

  @NonNull
  public static EmptySignature getInstance() {
    return instance;
  }

  @Override public String toString() {
    return "EmptySignature";
  }

  /**
   * Adds no bytes, so a digest fed this key matches one built without it.
   */
  @Override public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }
}
