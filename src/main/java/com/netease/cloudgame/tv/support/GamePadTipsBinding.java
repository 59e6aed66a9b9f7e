/*
 * Binds the game_pad_tips layout to typed view fields. inflate inflates the layout without
 * attaching it, adds the root to the parent only when asked, and then calls bind. bind looks up
 * each required child by id in a fixed order and throws on the first one that is missing, naming
 * its resource. With attachToParent true the parent must be non-null, since addView is called on
 * it.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.TitleView;

public final class GamePadTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseButton backButton;

  @NonNull
  public final BaseButton secondButton;

  @NonNull
  public final ImageView gamePadImage;

  @NonNull
  public final BaseButton thirdButton;

  @NonNull
  public final BaseButton fourthButton;

  @NonNull
  public final BaseButton menuButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private GamePadTipsBinding(@NonNull ConstraintLayout rootView, @NonNull BaseButton backButton,
      @NonNull BaseButton secondButton, @NonNull ImageView gamePadImage,
      @NonNull GamePadTipsView gamePadTipsView, @NonNull BaseButton thirdButton,
      @NonNull BaseButton fourthButton, @NonNull BaseButton menuButton,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.secondButton = secondButton;
    this.gamePadImage = gamePadImage;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.menuButton = menuButton;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GamePadTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root rather than the parent, while the
    // parent still supplies layout params.
    View root = inflater.inflate(LayoutIds.game_pad_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GamePadTipsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding the failed id;
    // success returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = ResIds3.backButton;
      BaseButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ResIds3.secondButton;
      BaseButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ResIds3.gamePadImage;
      ImageView gamePadImage = ViewBindings.findChildViewById(rootView, id);
      if (gamePadImage == null) {
        break missingId;
      }

      id = ResIds3.gamePadTipsView;
      GamePadTipsView gamePadTipsView = ViewBindings.findChildViewById(rootView, id);
      if (gamePadTipsView == null) {
        break missingId;
      }

      id = ResIds3.thirdButton;
      BaseButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ResIds3.fourthButton;
      BaseButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = ResIds3.menuButton;
      BaseButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = ResIds3.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ResIds3.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ResIds3.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise a ClassCastException
      // is thrown.
      return new GamePadTipsBinding((ConstraintLayout) rootView, backButton, secondButton,
          gamePadImage, gamePadTipsView, thirdButton, fourthButton, menuButton, firstText,
          secondText, titleView);
    }
    // The message names the resource entry of the first missing id, not its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
