/*
 * Blocks the app with a dialog that cannot be cancelled; its only button opens the home screen and
 * finishes the activity. showVersionGuard checks the API level first and consults SignatureUtils
 * only from API 21 up, so each call shows at most one dialog. The dialog type travels in the
 * fragment's argument Bundle, so it survives fragment re-creation.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.netease.android.cloudgame.tv.R;

public class VersionGuard {

  public static void showVersionGuard(Activity activity) {
    if (!isLollipopOrAbove()) {
      VersionDialogFragment
          .showDialog(activity, VersionDialogFragment.DIALOG_TYPE_VERSION);
    } else if (!SignatureUtils.isSignatureValid(activity)) {
      VersionDialogFragment
          .showDialog(activity, VersionDialogFragment.DIALOG_TYPE_SIGNATURE);
    }
  }

  private static boolean isLollipopOrAbove() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static class VersionDialogFragment extends DialogFragment {

    private static final int DIALOG_TYPE_VERSION = 1;
    private static final int DIALOG_TYPE_SIGNATURE = 2;

    /**
     * The framework re-creates fragments through this no-argument constructor, which is why the
     * type is passed through arguments.
     */
    public VersionDialogFragment() {
    }

    public static void showDialog(Activity activity, int type) {
      VersionDialogFragment dialog = new VersionDialogFragment();
      dialog.setCancelable(false);
      Bundle arguments = new Bundle();
      arguments.putInt("type", type);
      dialog.setArguments(arguments);
      dialog.show(activity.getFragmentManager(), "dialog");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Missing arguments or a missing key fall back to the version dialog. Any value other than 1
      // shows the security texts.
      int type = DIALOG_TYPE_VERSION;

      Bundle arguments = getArguments();
      if (arguments != null) {
        type = arguments.getInt("type", DIALOG_TYPE_VERSION);
      }

      return new AlertDialog.Builder(getActivity())
          .setTitle(getString(
              type == DIALOG_TYPE_VERSION ? R.string.app_min_version_title : R.string.app_security_title))
          .setMessage(getString(
              type == DIALOG_TYPE_VERSION ? R.string.app_min_version_msg : R.string.app_security_msg))
          .setPositiveButton(getString(R.string.app_min_version_ok), this::goHome)
          .create();
    }

    /**
     * Does nothing if the fragment is detached. Otherwise it starts the home screen with CLEAR_TOP
     * and then finishes the activity.
     */
    private void goHome(DialogInterface dialog, int which) {
      Activity activity = this.getActivity();
      if (activity == null) {
        return;
      }
      Intent main = new Intent(Intent.ACTION_MAIN);
      main.addCategory(Intent.CATEGORY_HOME);
      main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(main);
      activity.finish();
    }
  }
}
