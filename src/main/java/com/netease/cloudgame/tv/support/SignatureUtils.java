/*
 * Checks the app's own signing certificate by hashing its first signature with MD5, hex-encoding
 * it through AppInfoUtils and comparing the text with a fixed expected value. isSignatureValid
 * computes this once and stores the outcome in the ncg_signature preferences, so later calls read
 * the stored answer.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
  public static String getSignatureMd5(Context context) {
    return AppInfoUtils.toHexString(getSignatureDigest(context));
  }

  @SuppressLint("PackageManagerGetSignatures")
  @Nullable
  private static byte[] getSignatureDigest(Context mContext) {
    PackageInfo info;
    String packageName = mContext.getPackageName();
    try {
      info =
          mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    Signature[] signatures = info.signatures;
    // Only the first signature is hashed; an empty array, an unknown package or a missing MD5
    // provider yields null.
    if (signatures.length > 0) {
      Signature signature = signatures[0];
      MessageDigest md = null;
      try {
        md = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
        Logger.logException(e);
        return null;
      }
      return md.digest(signature.toByteArray());
    }
    return null;
  }

  public static boolean isSignatureValid(Context mContext) {
    SharedPreferences preferences = mContext.getSharedPreferences("ncg_signature", 0);
    // The set flag separates "never checked" from a stored false; once set, the stored valid value
    // is returned without hashing again.
    if (preferences.getBoolean("set", false)) {
      return preferences.getBoolean("valid", false);
    }
    // String.equals is case-sensitive, so this matches only if the hex text is in uppercase.
    boolean valid = "79BBEBBBF290A5B052F4B2D91921A15E".equals(getSignatureMd5(mContext));
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("set", true);
    editor.putBoolean("valid", valid);
    // apply writes in the background, and the result is returned without waiting for the write.
    editor.apply();
    return valid;
  }
}
