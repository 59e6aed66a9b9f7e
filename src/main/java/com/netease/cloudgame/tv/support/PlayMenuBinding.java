/*
 * View binding for the in-game play menu layout. inflate() inflates the layout without attaching
 * it, optionally adds it to the parent, then calls bind(). bind() looks up twelve required
 * children under the root in a fixed order and throws on the first one that is missing. The
 * constructor stores eleven of them in public fields and points a second set of public fields at
 * the same view objects under other names. The label text is required but not kept.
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

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.play.view.FocusKeepFrameLayout;
import com.netease.android.cloudgame.play.view.PlayMenuOperationContent;
import com.netease.android.cloudgame.play.view.PlayMenuQualityContent;
import com.netease.android.cloudgame.play.view.PlayMenuTimerLayout;
import com.netease.android.cloudgame.play.view.PlayPcInputModeContent;

public final class PlayMenuBinding implements ViewBinding {
  @NonNull
  private final FocusKeepFrameLayout rootView;

  @NonNull
  public final BaseButton backButton;

  @NonNull
  public final BaseButton closeButton;

  @NonNull
  public final PlayMenuOperationContent operationContent;

  @NonNull
  public final BaseButton confirmButton;

  @NonNull
  public final PlayPcInputModeContent pcInputModeContent;

  @NonNull
  public final BaseButton resetButton;

  @NonNull
  public final PlayMenuQualityContent qualityContent;

  @NonNull
  public final BaseButton helpButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final PlayMenuTimerLayout timerLayout;

  @NonNull
  public final BaseButton exitButton;

  // The menu presenter's names for the same views.
  @NonNull
  public final BaseButton playMenuExitView;

  @NonNull
  public final BaseButton playMenuOperateInstructionView;

  @NonNull
  public final PlayMenuOperationContent playMenuOperationContent;

  @NonNull
  public final BaseButton playMenuOperationView;

  @NonNull
  public final PlayPcInputModeContent playMenuPcToggleInputContent;

  @NonNull
  public final BaseButton playMenuPcToggleInputMode;

  @NonNull
  public final PlayMenuQualityContent playMenuQualityContent;

  @NonNull
  public final BaseButton playMenuQualityView;

  @NonNull
  public final TextView playMenuRegionView;

  @NonNull
  public final PlayMenuTimerLayout playMenuUserInfo;

  @NonNull
  public final BaseButton playMenuVirtualHandleView;

  /**
   * labelText is accepted but not stored, so no field exposes it.
   */
  private PlayMenuBinding(@NonNull FocusKeepFrameLayout rootView, @NonNull TextView labelText,
      @NonNull BaseButton backButton, @NonNull BaseButton closeButton,
      @NonNull PlayMenuOperationContent operationContent, @NonNull BaseButton confirmButton,
      @NonNull PlayPcInputModeContent pcInputModeContent, @NonNull BaseButton resetButton,
      @NonNull PlayMenuQualityContent qualityContent, @NonNull BaseButton helpButton,
      @NonNull TextView hintText, @NonNull PlayMenuTimerLayout timerLayout,
      @NonNull BaseButton exitButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.operationContent = operationContent;
    this.confirmButton = confirmButton;
    this.pcInputModeContent = pcInputModeContent;
    this.resetButton = resetButton;
    this.qualityContent = qualityContent;
    this.helpButton = helpButton;
    this.hintText = hintText;
    this.timerLayout = timerLayout;
    this.exitButton = exitButton;
    // The aliases share objects with the fields above; for example, playMenuExitView is backButton
    // and playMenuRegionView is hintText, so a change made through either name affects the same
    // view.
    this.playMenuExitView = this.backButton;
    this.playMenuOperateInstructionView = this.closeButton;
    this.playMenuOperationContent = this.operationContent;
    this.playMenuOperationView = this.confirmButton;
    this.playMenuPcToggleInputContent = this.pcInputModeContent;
    this.playMenuPcToggleInputMode = this.resetButton;
    this.playMenuQualityContent = this.qualityContent;
    this.playMenuQualityView = this.helpButton;
    this.playMenuRegionView = this.hintText;
    this.playMenuUserInfo = this.timerLayout;
    this.playMenuVirtualHandleView = this.exitButton;
  }

  @Override
  @NonNull
  public FocusKeepFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while still
    // returning the layout's own root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(LayoutIds3.playMenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root rather than the parent, so lookups start from the menu
    // layout.
    return bind(root);
  }

  @NonNull
  public static PlayMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its id and breaks out of this block, which skips the constructor
    // call and reaches the exception below.
    missingId: {
      // findChildViewById searches the descendants of rootView; the order of these checks decides
      // which id is reported when several views are missing.
      TextView labelText = ViewBindings.findChildViewById(rootView, ResourceIds3.labelText);
      if (labelText == null) {
        id = ResourceIds3.labelText;
        break missingId;
      }

      BaseButton backButton = ViewBindings.findChildViewById(rootView, ResourceIds3.backButton);
      if (backButton == null) {
        id = ResourceIds3.backButton;
        break missingId;
      }

      BaseButton closeButton = ViewBindings.findChildViewById(rootView, ResourceIds3.closeButton);
      if (closeButton == null) {
        id = ResourceIds3.closeButton;
        break missingId;
      }

      PlayMenuOperationContent operationContent = ViewBindings.findChildViewById(rootView, ResourceIds3.operationContent);
      if (operationContent == null) {
        id = ResourceIds3.operationContent;
        break missingId;
      }

      BaseButton confirmButton = ViewBindings.findChildViewById(rootView, ResourceIds3.confirmButton);
      if (confirmButton == null) {
        id = ResourceIds3.confirmButton;
        break missingId;
      }

      PlayPcInputModeContent pcInputModeContent = ViewBindings.findChildViewById(rootView, ResourceIds3.pcInputModeContent);
      if (pcInputModeContent == null) {
        id = ResourceIds3.pcInputModeContent;
        break missingId;
      }

      BaseButton resetButton = ViewBindings.findChildViewById(rootView, ResourceIds3.resetButton);
      if (resetButton == null) {
        id = ResourceIds3.resetButton;
        break missingId;
      }

      PlayMenuQualityContent qualityContent = ViewBindings.findChildViewById(rootView, ResourceIds3.qualityContent);
      if (qualityContent == null) {
        id = ResourceIds3.qualityContent;
        break missingId;
      }

      BaseButton helpButton = ViewBindings.findChildViewById(rootView, ResourceIds3.helpButton);
      if (helpButton == null) {
        id = ResourceIds3.helpButton;
        break missingId;
      }

      TextView hintText = ViewBindings.findChildViewById(rootView, ResourceIds3.hintText);
      if (hintText == null) {
        id = ResourceIds3.hintText;
        break missingId;
      }

      PlayMenuTimerLayout timerLayout = ViewBindings.findChildViewById(rootView, ResourceIds3.timerLayout);
      if (timerLayout == null) {
        id = ResourceIds3.timerLayout;
        break missingId;
      }

      BaseButton exitButton = ViewBindings.findChildViewById(rootView, ResourceIds3.exitButton);
      if (exitButton == null) {
        id = ResourceIds3.exitButton;
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FocusKeepFrameLayout, even after
      // every child has been found.
      return new PlayMenuBinding((FocusKeepFrameLayout) rootView, labelText, backButton, closeButton,
          operationContent, confirmButton, pcInputModeContent, resetButton, qualityContent,
          helpButton, hintText, timerLayout, exitButton);
    }
    // getResourceName turns the numeric id into its resource name for the error message; for
    // example, a layout without the exit button reports the exitButton id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
