/*
 * Reports whether the current process holds a permission by checking it against this process's pid
 * and uid; a null context is rejected with the given message.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class PermissionUtils2 {

  public static boolean hasPermission(Context context, String permission) {
    io.sentry.util.Objects.requireNonNull(context, "The application context is required.");
    return context.checkPermission(permission, Process.myPid(), Process.myUid())
        == PackageManager.PERMISSION_GRANTED;
  }
}
