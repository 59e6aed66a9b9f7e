/*
 * Stand-in for the support library's ActivityCompat, which ARouter 1.5.2 calls to start a routed activity; the support
 * library is not on the classpath (AndroidX is), so the two members it calls hand on to AndroidX's ActivityCompat, as
 * Jetifier would rewrite them.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Final, with a private constructor and no ContextCompat parent, unlike the support library's
 * ActivityCompat.
 */
public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.app.ActivityCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
