/*
 * Holds typed references to the two text views of the play_view_net_status layout. A binding comes
 * either from inflate, which inflates the layout and passes the new root to bind, or from bind
 * called on a view that is already inflated. bind looks up each child by id and throws if one is
 * absent, so a constructed binding always holds both views.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding of the in-play net status line (layout play_view_net_status).
 */
public final class PlayViewNetStatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView playNetStatusInfo;

  @NonNull
  public final TextView playDebugInfo;

  private PlayViewNetStatusBinding(@NonNull View rootView, @NonNull TextView playNetStatusInfo, @NonNull TextView playDebugInfo) {
    this.rootView = rootView;
    this.playNetStatusInfo = playNetStatusInfo;
    this.playDebugInfo = playDebugInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayViewNetStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayViewNetStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates without attaching and adds the view in the next step. That way the return
    // value is the inflated layout root rather than the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.play_view_net_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayViewNetStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the id just tried, so the
    // error below names the first view not found.
    missingId: {
      id = R.id.play_net_status_info;
      TextView playNetStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (playNetStatusInfo == null) {
        break missingId;
      }
      id = R.id.play_debug_info;
      TextView playDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (playDebugInfo == null) {
        break missingId;
      }
      return new PlayViewNetStatusBinding(rootView, playNetStatusInfo, playDebugInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
