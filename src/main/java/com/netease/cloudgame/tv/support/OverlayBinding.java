/*
 * Binds the overlay layout's root and child views into one object. inflate builds the layout and
 * then calls bind, which looks up three required children by ID and throws if any is missing.
 * Afterwards only the root and the main image can be reached.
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

public final class OverlayBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView imageView;

    private OverlayBinding(@NonNull ConstraintLayout root, @NonNull TextView titleView,
            @NonNull ImageView imageView, @NonNull ImageView secondaryImageView) {
        this.root = root;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the view is added by hand when attachToParent
     * is true, which needs a non-null parent.
     */
    @NonNull
    public static OverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(layout.overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labelled block while id still holds the ID that was
        // searched, so the exception names the first missing view.
        missingId: {
            id = ViewIds.overlayTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = ViewIds.overlayImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = ViewIds.overlaySecondaryImage;
            ImageView secondaryImageView = ViewBindings.findChildViewById(rootView, id);
            if (secondaryImageView == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new OverlayBinding((ConstraintLayout) rootView, titleView, imageView, secondaryImageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
