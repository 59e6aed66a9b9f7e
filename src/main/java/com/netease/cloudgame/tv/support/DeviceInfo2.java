/*
 * Gives the web page a SHA-1 fingerprint of the app's first signing certificate, as hex text. The
 * value is read from the package manager on each call, and any failure yields an empty string.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about this package's signature that the web page asks for.
 */
public final class DeviceInfo2 {

    /**
     * SHA-1 of the first signing certificate in hex; empty when the package or its signature
     * can't be read.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A package with no signatures gives an empty string instead of an index error.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, and SHA-1 gives a 20-byte digest for the hex
            // conversion.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            return AppInfoUtils.toHexString(digest);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger.logException(e);
            return "";
        }
    }
}
