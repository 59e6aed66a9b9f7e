/*
 * View binding for the license dialog layout. bind looks up every required child view by ID in a
 * fixed order and fails on the first one that is absent; the inflate overloads inflate the layout
 * and then call bind. Callers read the text views and buttons through the public final fields and
 * the root through getRoot.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class LicenseDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agreeButton;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView disagreeButton;

  @NonNull
  public final BaseButton extraView;

  @NonNull
  public final BaseButton footnoteView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView linkView;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView versionView;

  /**
   * Only bind calls this; it receives every view that bind looked up and stores the root together
   * with the views that have public fields.
   */
  private LicenseDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull TextView contentView, @NonNull TextView noteView,
      @NonNull TextView linkView, @NonNull TextView versionView, @NonNull TextView footerView,
      @NonNull ConstraintLayout dialogView, @NonNull ImageView logoView,
      @NonNull TableLayout buttonLayout, @NonNull View buttonDivider, @NonNull TextView hintView,
      @NonNull TextView disagreeButton, @NonNull TextView agreeButton,
      @NonNull BaseButton extraView, @NonNull BaseButton footnoteView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.contentView = contentView;
    this.noteView = noteView;
    this.linkView = linkView;
    this.versionView = versionView;
    this.hintView = hintView;
    this.disagreeButton = disagreeButton;
    this.agreeButton = agreeButton;
    this.extraView = extraView;
    this.footnoteView = footnoteView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The root view returned here is the inflated layout itself, which bind requires to be a
    // ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static LicenseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so a caller has to add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added afterwards, so root is always the layout's own root
    // view, which bind needs; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIdsB.license_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before it searches, so when a lookup finds nothing and breaks out of
    // this block, id still holds the ID that was not found.
    missingId: {
      id = ButtonIds.title_view;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ButtonIds.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ButtonIds.content_view;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = ButtonIds.note_view;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = ButtonIds.link_view;
      TextView linkView = ViewBindings.findChildViewById(rootView, id);
      if (linkView == null) {
        break missingId;
      }

      id = ButtonIds.version_view;
      TextView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      id = ButtonIds.footer_view;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = ButtonIds.dialog_view;
      ConstraintLayout dialogView = ViewBindings.findChildViewById(rootView, id);
      if (dialogView == null) {
        break missingId;
      }

      id = ButtonIds.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = ButtonIds.button_layout;
      TableLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = ButtonIds.button_divider;
      View buttonDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDivider == null) {
        break missingId;
      }

      id = ButtonIds.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = ButtonIds.disagree_button;
      TextView disagreeButton = ViewBindings.findChildViewById(rootView, id);
      if (disagreeButton == null) {
        break missingId;
      }

      id = ButtonIds.agree_button;
      TextView agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = ButtonIds.extra_view;
      BaseButton extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      id = ButtonIds.footnote_view;
      BaseButton footnoteView = ViewBindings.findChildViewById(rootView, id);
      if (footnoteView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast to ConstraintLayout throws
      // ClassCastException for any other root type.
      return new LicenseDialogBinding((ConstraintLayout) rootView, titleView, subtitleView,
          contentView, noteView, linkView, versionView, footerView, dialogView, logoView,
          buttonLayout, buttonDivider, hintView, disagreeButton, agreeButton, extraView,
          footnoteView);
    }
    // Turns the failed ID into its resource name; if subtitle_view is absent, for example,
    // title_view is found first, id is left at subtitle_view, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
