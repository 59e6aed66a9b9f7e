/*
 * Base activity that registers itself with CloudGameApplication as the current activity on each
 * resume and clears that registration on destroy. It also keeps results for request code 1 away
 * from the normal dispatch, and empties the saved-state registry's bundle after the framework has
 * written instance state.
 */
package com.netease.cloudgame.tv.support;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.CloudGameApplication;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 is only logged and never passed to super, so nothing below
        // AppCompatActivity sees it; any other code is dispatched normally.
        if (requestCode == 1) {
            Logger.log("BaseActivity", "failed to notify activity result, permission has released");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        CloudGameApplication.clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudGameApplication.setCurrentActivity(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Discard the state written by the saved-state registry
        Bundle savedRegistryState = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        // Runs after super.onSaveInstanceState, which is what fills this bundle; any Throwable
        // from clearing it is logged, so saving state still completes.
        if (savedRegistryState != null) {
            try {
                savedRegistryState.clear();
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }
}
