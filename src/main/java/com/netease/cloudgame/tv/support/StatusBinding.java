/*
 * Binds the three status text views of a layout into one object and fails at once if any is
 * missing. inflate attaches the layout to parent and binds against parent itself, so getRoot
 * returns the parent, not a separate inflated root. bind looks up the ids in order, and the
 * labeled block leaves id holding the id that failed, so the exception names the first missing
 * view.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView hintText;

  private StatusBinding(@NonNull View rootView, @NonNull TextView statusText,
      @NonNull TextView detailText, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.statusText = statusText;
    this.detailText = detailText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checked explicitly because the @NonNull annotation does not stop a null argument at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent attaches the inflated views to it, which is why the binding runs against
    // parent.
    inflater.inflate(LayoutRes.view_status, parent);
    return bind(parent);
  }

  @NonNull
  public static StatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResIds4.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResIds4.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ResIds4.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      return new StatusBinding((View) rootView, statusText, detailText, hintText);
    }
    // Reached only through a break, with id holding the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
