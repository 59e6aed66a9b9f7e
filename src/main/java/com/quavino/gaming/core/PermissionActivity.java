/*
 * Hosts one runtime-permission request in its own activity and reports back through a LaunchGate.
 * requestPermission starts the activity with the permission in the "permissions" extra and parks
 * the callback in a static field; onCreate moves it into the instance and requests the permission
 * with code 1. Whichever of the permission result, an activity result or onDestroy comes first
 * hands the activity to the callback and clears it, so it fires at most once.
 */
package com.quavino.gaming.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.netease.cloudgame.tv.support.LaunchGate;
import com.netease.cloudgame.tv.support.NApiHelper;

public class PermissionActivity extends Activity {
    private @Nullable static LaunchGate pendingCallback;
    private @Nullable LaunchGate callback;

    private void notifyCallback() {
        if (callback != null) {
            callback.onActivityAttached(this);
            callback = null;
        }
    }

    public static void requestPermission(String perm, @Nullable LaunchGate callback) {
        Context context = NApiHelper.getAppContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", perm);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        pendingCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        notifyCallback();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NApiHelper.init(getApplication());
        String perm = getIntent().getStringExtra("permissions");
        // With no parked callback nobody waits on the result, so the activity finishes, though the
        // request below is still issued.
        if (pendingCallback != null) {
            callback = pendingCallback;
            pendingCallback = null;
        } else {
            finish();
        }
        ActivityCompat.requestPermissions(this, new String[]{perm}, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notifyCallback();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        notifyCallback();
        if (!isFinishing()) {
            finish();
        }
    }
}
