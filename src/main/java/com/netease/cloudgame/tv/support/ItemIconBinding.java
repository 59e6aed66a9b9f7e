/*
 * Binds an item layout whose views are inflated straight into a parent: inflate adds
 * LayoutIdsB.itemIcon to the parent and bind then treats that parent as the root. bind needs five
 * children, two IconTextViews, two plain Views and an ImageView, and exposes each under two names.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.IconTextView;

public final class ItemIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final IconTextView firstIconText;

  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final IconTextView secondIconText;

  // The PC operation instructions' names for the same views (PcOperateInstructionView).
  @NonNull
  public final IconTextView iconBack;

  @NonNull
  public final View indicatorLeft;

  @NonNull
  public final View indicatorRight;

  @NonNull
  public final ImageView ivOperateInstruction;

  @NonNull
  public final IconTextView pageIndicator;

  /**
   * The second set of fields is copied from the first, so iconBack is firstIconText, indicatorLeft
   * is firstView, indicatorRight is secondView, ivOperateInstruction is imageView and
   * pageIndicator is secondIconText; both names reach the same object.
   */
  private ItemIconBinding(@NonNull View rootView, @NonNull IconTextView firstIconText,
      @NonNull View firstView, @NonNull View secondView, @NonNull ImageView imageView,
      @NonNull IconTextView secondIconText) {
    this.rootView = rootView;
    this.firstIconText = firstIconText;
    this.firstView = firstView;
    this.secondView = secondView;
    this.imageView = imageView;
    this.secondIconText = secondIconText;
    this.iconBack = this.firstIconText;
    this.indicatorLeft = this.firstView;
    this.indicatorRight = this.secondView;
    this.ivOperateInstruction = this.imageView;
    this.pageIndicator = this.secondIconText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in a fixed order and id keeps the last one tried, so the exception names the
    // first required child not found.
    missingId: {
      id = ButtonIds.resIdP;
      IconTextView firstIconText = ViewBindings.findChildViewById(rootView, id);
      if (firstIconText == null) {
        break missingId;
      }

      id = ButtonIds.resIdQ;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = ButtonIds.resIdR;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = ButtonIds.resIdX;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ButtonIds.resIdLowerC0;
      IconTextView secondIconText = ViewBindings.findChildViewById(rootView, id);
      if (secondIconText == null) {
        break missingId;
      }

      return new ItemIconBinding(rootView, firstIconText, firstView, secondView, imageView,
          secondIconText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected before inflation; the views are added into this parent and then searched
    // for in it, so without a parent there is nothing to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so its return value is not
    // needed; bind searches parent, and the binding's root is the parent itself.
    inflater.inflate(LayoutIdsB.itemIcon, parent);
    return bind(parent);
  }
}
