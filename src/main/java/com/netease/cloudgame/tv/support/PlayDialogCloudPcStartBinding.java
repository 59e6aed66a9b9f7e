/*
 * Binds the cloud-PC start dialog layout into one object that holds the root plus the title, icon,
 * status, time and action-button views. inflate creates the view tree and passes it to bind. bind
 * requires seven child views found by ID in a fixed order and throws, naming the first one
 * missing. The constructor keeps five of those children as fields.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class PlayDialogCloudPcStartBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final BaseButton actionButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView titleText;

    /**
     * Receives every view that bind looked up, in bind's order, including statusView and barView,
     * which have no field of their own.
     */
    private PlayDialogCloudPcStartBinding(@NonNull ConstraintLayout root,
            @NonNull TextView titleText, @NonNull ImageView iconImage, @NonNull TextView statusView,
            @NonNull TextView statusText, @NonNull ProgressBar barView,
            @NonNull TextView timeText, @NonNull BaseButton actionButton) {
        this.root = root;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.timeText = timeText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PlayDialogCloudPcStartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayDialogCloudPcStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; with attachToParent true the view is added to parent
        // afterwards, which needs parent to be non-null.
        View root = inflater.inflate(layout.play_dialog_cloud_pc_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayDialogCloudPcStartBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it on the ID of the missing view.
        // Example: if the title and icon are found but the status view is not, the exception names
        // the status view's resource.
        missingId: {
            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = ViewIds.statusView;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }
            id = ViewIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = ViewIds.progressBar;
            ProgressBar barView = ViewBindings.findChildViewById(rootView, id);
            if (barView == null) {
                break missingId;
            }
            id = ViewIds.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }
            id = ViewIds.actionButton;
            BaseButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeed; the root must be a ConstraintLayout for
            // the cast to pass.
            return new PlayDialogCloudPcStartBinding((ConstraintLayout) rootView, titleText,
                    iconImage, statusView, statusText, barView, timeText, actionButton);
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
