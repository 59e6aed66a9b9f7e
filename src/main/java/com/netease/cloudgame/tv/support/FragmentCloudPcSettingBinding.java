/*
 * Binds the cloud PC setting layout's views to typed fields and checks every required child at
 * bind time. Both inflate overloads inflate without attaching and then call bind. bind looks up
 * each id in turn and either builds the binding or throws naming the missing id, so a built
 * binding's fields are never null.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * Views of layout fragment_cloud_pc_setting: the two launch modes with their check icons and the two drive C resets.
 */
public final class FragmentCloudPcSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView centerIcon;

  @NonNull
  public final LinearLayout cloudPcNormalLaunchMode;

  @NonNull
  public final LinearLayout cloudPcQuickLaunchMode;

  @NonNull
  public final BaseButton cloudPcResetDiskC;

  @NonNull
  public final BaseButton highCloudPcResetDiskC;

  @NonNull
  public final TextView leftIcon;

  /**
   * Private: bind is the only way in, so every field is checked first.
   */
  private FragmentCloudPcSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView centerIcon, @NonNull LinearLayout cloudPcNormalLaunchMode, @NonNull LinearLayout cloudPcQuickLaunchMode, @NonNull BaseButton cloudPcResetDiskC, @NonNull BaseButton highCloudPcResetDiskC, @NonNull TextView leftIcon) {
    this.rootView = rootView;
    this.centerIcon = centerIcon;
    this.cloudPcNormalLaunchMode = cloudPcNormalLaunchMode;
    this.cloudPcQuickLaunchMode = cloudPcQuickLaunchMode;
    this.cloudPcResetDiskC = cloudPcResetDiskC;
    this.highCloudPcResetDiskC = highCloudPcResetDiskC;
    this.leftIcon = leftIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudPcSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes aren't turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudPcSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated unattached, with the parent used only for layout params; the view is added
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_cloud_pc_setting, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root in both cases.
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static FragmentCloudPcSettingBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it names the view that was missing.
    int id;
    // A labelled block: each break jumps past the return to the throw below.
    missingId: {
      id = R.id.center_icon;
      // findChildViewById searches the root's descendants, not the root itself.
      TextView centerIcon = ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      id = R.id.cloud_pc_normal_launch_mode;
      LinearLayout cloudPcNormalLaunchMode = ViewBindings.findChildViewById(rootView, id);
      if (cloudPcNormalLaunchMode == null) {
        break missingId;
      }

      id = R.id.cloud_pc_quick_launch_mode;
      LinearLayout cloudPcQuickLaunchMode = ViewBindings.findChildViewById(rootView, id);
      if (cloudPcQuickLaunchMode == null) {
        break missingId;
      }

      id = R.id.cloud_pc_reset_disk_c;
      BaseButton cloudPcResetDiskC = ViewBindings.findChildViewById(rootView, id);
      if (cloudPcResetDiskC == null) {
        break missingId;
      }

      id = R.id.high_cloud_pc_reset_disk_c;
      BaseButton highCloudPcResetDiskC = ViewBindings.findChildViewById(rootView, id);
      if (highCloudPcResetDiskC == null) {
        break missingId;
      }

      id = R.id.left_icon;
      TextView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new FragmentCloudPcSettingBinding((LinearLayout) rootView, centerIcon, cloudPcNormalLaunchMode, cloudPcQuickLaunchMode, cloudPcResetDiskC, highCloudPcResetDiskC, leftIcon);
    }
    // getResourceName gives the full name, with package, type and entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
