/*
 * View binding for the confirm dialog layout. inflate builds the layout from
 * DialogLayoutIds.confirmDialog, optionally adds it to a parent, then hands the root to bind. bind
 * looks up the title, confirm, message, cancel and hint children by id, in that fixed order, and
 * wraps them with the root in one object whose fields never change. The first missing child aborts
 * the whole bind.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

/**
 * Typed references to the confirm dialog's children. Instances come only from bind, which requires
 * all five children to exist; the root must be a ConstraintLayout.
 */
public final class ConfirmDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final BaseButton confirmButton;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final BaseButton cancelButton;

    /**
     * Parameter order (title, confirm, message, cancel, hint) differs from field declaration
     * order; bind passes its arguments in this constructor's order.
     */
    private ConfirmDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull BaseButton confirmButton, @NonNull TextView messageView, @NonNull BaseButton cancelButton,
            @NonNull TextView hintView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.confirmButton = confirmButton;
        this.messageView = messageView;
        this.cancelButton = cancelButton;
        this.hintView = hintView;
    }

    @NonNull
    public static ConfirmDialogBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that, when one returns null, the exception below
        // reports the id that failed. For example, if title and confirm exist but message is
        // missing, id holds ButtonIds.message when the throw runs.
        int id = ButtonIds.title;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = ButtonIds.confirm;
            BaseButton confirmButton = (BaseButton) ViewBindings.findChildViewById(view, id);
            if (confirmButton != null) {
                id = ButtonIds.message;
                TextView messageView = (TextView) ViewBindings.findChildViewById(view, id);
                if (messageView != null) {
                    id = ButtonIds.cancel;
                    BaseButton cancelButton = (BaseButton) ViewBindings.findChildViewById(view, id);
                    if (cancelButton != null) {
                        id = ButtonIds.hint;
                        TextView hintView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (hintView != null) {
                            // The cast only happens after all five children were found, and it
                            // throws ClassCastException if the root is not a ConstraintLayout.
                            return new ConfirmDialogBinding((ConstraintLayout) view, titleView, confirmButton,
                                    messageView, cancelButton, hintView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup came back null; getResourceName turns the failing id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not applied when inflating.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with viewGroup but attach false lets the parent supply layout params while the
        // add is done explicitly below; when attachToParent is true, viewGroup must be non-null or
        // addView throws NullPointerException.
        View root = layoutInflater.inflate(DialogLayoutIds.confirmDialog, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
