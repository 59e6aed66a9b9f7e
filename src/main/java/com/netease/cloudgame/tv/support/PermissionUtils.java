/*
 * Decides whether one of three storage or install permissions is allowed, which requires
 * isSandboxed to be true; isSandboxed returns false, and getChannel delegates to ChannelUtils.
 */
package com.netease.cloudgame.tv.support;

import android.Manifest;
import android.os.Build;

public final class PermissionUtils {
    public static boolean isPermissionAllowed(String permission) {
        boolean sandedApk = isSandboxed();
        // Because && binds tighter than ||, the SDK level check applies only to
        // REQUEST_INSTALL_PACKAGES; MOUNT_UNMOUNT_FILESYSTEMS passes at any SDK level.
        return sandedApk && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                        ||
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS.equals(permission))
        );
    }

    public static boolean isSandboxed() {
        return false;
    }

    public static String getChannel() {
        return ChannelUtils.getChannel();
    }
}
