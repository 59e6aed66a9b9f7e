/*
 * Holds a layout's root view and its two required buttons. bind looks both buttons up by id and
 * fails with the resource name of the first one that is missing. inflate adds the layout to the
 * given parent and binds against that parent.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class ButtonPairBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BaseButton firstButton;

  @NonNull
  public final BaseButton secondButton;

  // The PC input-mode panel's name for the keyboard button (PlayPcInputModeContent).
  @NonNull
  public final BaseButton playMenuPcInputKeyboard;

  private ButtonPairBinding(@NonNull View rootView, @NonNull BaseButton firstButton,
      @NonNull BaseButton secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    // An alias for the same view as secondButton, not a separate button.
    this.playMenuPcInputKeyboard = this.secondButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPairBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before checking, so the break leaves id holding the id that
    // failed, and the message names that resource.
    missingId: {
      id = ResourceIds3.firstButton;
      BaseButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ResourceIds3.secondButton;
      BaseButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      return new ButtonPairBinding(rootView, firstButton, secondButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ButtonPairBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is attached to parent, so parent becomes the binding's root and the buttons are
    // searched under it.
    inflater.inflate(LayoutIds3.buttonPairLayout, parent);
    return bind(parent);
  }
}
