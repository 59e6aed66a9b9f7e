/*
 * Wraps the play_dialog_guide_cloud_pc_fast_mode layout. inflate builds it with no parent and
 * passes the root to bind, which looks up the description text and the two other views and throws
 * if any is absent. getRoot returns that inflated root.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * View binding for the play_dialog_guide_cloud_pc_fast_mode layout of CloudPcFastModeDialog.
 */
public final class PlayDialogGuideCloudPcFastModeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final View dialogSure;

  @NonNull
  public final View dialogCancel;

  private PlayDialogGuideCloudPcFastModeBinding(@NonNull View rootView, @NonNull TextView descTv,
      @NonNull View dialogSure, @NonNull View dialogCancel) {
    this.rootView = rootView;
    this.descTv = descTv;
    this.dialogSure = dialogSure;
    this.dialogCancel = dialogCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayDialogGuideCloudPcFastModeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes in the XML are not turned into
    // LayoutParams.
    return bind(inflater.inflate(R.layout.play_dialog_guide_cloud_pc_fast_mode, null, false));
  }

  @NonNull
  public static PlayDialogGuideCloudPcFastModeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and the first one that finds nothing breaks out with id
    // still holding its value.
    missingId: {
      id = R.id.fast_mode_desc;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }
      id = R.id.fast_mode_sure;
      // Typed as plain View, so any view class under fast_mode_sure and fast_mode_cancel is
      // accepted.
      View dialogSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogSure == null) {
        break missingId;
      }
      id = R.id.fast_mode_cancel;
      View dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }
      return new PlayDialogGuideCloudPcFastModeBinding(rootView, descTv, dialogSure, dialogCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
