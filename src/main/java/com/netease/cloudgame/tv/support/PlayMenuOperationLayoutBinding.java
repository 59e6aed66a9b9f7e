/*
 * Binds the menu's two BaseButtons from the play_menu_operation_layout merge layout. inflate puts
 * the layout's children straight into parent and then binds against parent, so getRoot returns the
 * caller's own container. bind also works on any view already built that holds both ids.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.tv.R;

/**
 * View binding of the menu's operation panel (layout play_menu_operation_layout).
 */
public final class PlayMenuOperationLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BaseButton playMenuShowNetStat;

  @NonNull
  public final BaseButton playMenuShowKeymapping;

  private PlayMenuOperationLayoutBinding(@NonNull View rootView, @NonNull BaseButton playMenuShowNetStat, @NonNull BaseButton playMenuShowKeymapping) {
    this.rootView = rootView;
    this.playMenuShowNetStat = playMenuShowNetStat;
    this.playMenuShowKeymapping = playMenuShowKeymapping;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to parent, which becomes the root. */
  @NonNull
  public static PlayMenuOperationLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // With a non-null parent, the two-argument inflate attaches the merged views; its return value
    // is parent itself and is not needed.
    inflater.inflate(R.layout.play_menu_operation_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayMenuOperationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id names each lookup before it runs, so after a break it holds the missing one; net_stat is
    // checked before keymapping.
    missingId: {
      id = R.id.play_menu_show_net_stat;
      // A view under this id that is not a BaseButton throws ClassCastException at this
      // assignment.
      BaseButton playMenuShowNetStat = ViewBindings.findChildViewById(rootView, id);
      if (playMenuShowNetStat == null) {
        break missingId;
      }
      id = R.id.play_menu_show_keymapping;
      BaseButton playMenuShowKeymapping = ViewBindings.findChildViewById(rootView, id);
      if (playMenuShowKeymapping == null) {
        break missingId;
      }
      return new PlayMenuOperationLayoutBinding(rootView, playMenuShowNetStat, playMenuShowKeymapping);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
