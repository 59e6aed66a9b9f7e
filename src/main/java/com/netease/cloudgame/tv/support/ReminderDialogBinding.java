/*
 * View binding for the reminder dialog layout: a FrameLayout root holding two BaseButtons, an icon
 * and a text label. inflate creates the layout and hands it to bind. bind looks up each child by
 * ID in a fixed order and throws if one is absent, so every public field of a built binding is
 * non-null.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class ReminderDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BaseButton primaryButton;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final BaseButton secondaryButton;

    @NonNull
    public final TextView label;

    private ReminderDialogBinding(@NonNull FrameLayout rootView, @NonNull BaseButton primaryButton, @NonNull ImageView icon, @NonNull BaseButton secondaryButton, @NonNull TextView label) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.icon = icon;
        this.secondaryButton = secondaryButton;
        this.label = label;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReminderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view afterwards, so the view bound is
        // always the inflated layout rather than the parent. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.reminder_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReminderDialogBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that, on failure, it names the first missing view.
        // For example, if icon is absent, the chain stops with id = R.id.icon.
        int id = R.id.primary_button;
        BaseButton primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton != null) {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = R.id.secondary_button;
                BaseButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
                if (secondaryButton != null) {
                    id = R.id.label;
                    TextView label = ViewBindings.findChildViewById(rootView, id);
                    if (label != null) {
                        // The cast requires the layout's root to be a FrameLayout; any other root
                        // type throws ClassCastException.
                        return new ReminderDialogBinding((FrameLayout) rootView, primaryButton, icon, secondaryButton, label);
                    }
                }
            }
        }
        // Reports the missing view by its resource name rather than its numeric ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
