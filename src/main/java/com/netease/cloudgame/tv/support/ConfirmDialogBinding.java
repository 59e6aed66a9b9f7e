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
 * all five children to exist.
 */
public final class ConfirmDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final BaseButton confirmButton;

    @NonNull
    public final BaseButton cancelButton;

    /**
     * contentText and tipText must be present for bind to succeed, but they are not kept in
     * fields.
     */
    private ConfirmDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull BaseButton confirmButton, @NonNull BaseButton cancelButton,
            @NonNull TextView contentText, @NonNull TextView tipText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added afterwards. With attachToParent true,
        // parent must be non-null.
        View v = inflater.inflate(LayoutIdsB.confirmDialogLayout, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static ConfirmDialogBinding bind(@NonNull View view) {
        // One id variable is reused for every lookup, so the exception names the first child that
        // was not found, in this order.
        int nll_title = ButtonIds.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, nll_title);
        if (titleText != null) {
            nll_title = ButtonIds.confirmButton;
            BaseButton confirmButton = (BaseButton) ViewBindings.findChildViewById(view, nll_title);
            if (confirmButton != null) {
                nll_title = ButtonIds.cancelButton;
                BaseButton cancelButton = (BaseButton) ViewBindings.findChildViewById(view, nll_title);
                if (cancelButton != null) {
                    nll_title = ButtonIds.contentText;
                    TextView contentText = (TextView) ViewBindings.findChildViewById(view, nll_title);
                    if (contentText != null) {
                        nll_title = ButtonIds.tipText;
                        TextView tipText = (TextView) ViewBindings.findChildViewById(view, nll_title);
                        if (tipText != null) {
                            // The root of the inflated layout must be a ConstraintLayout, or this
                            // cast throws ClassCastException.
                            return new ConfirmDialogBinding((ConstraintLayout) view, titleText, confirmButton, cancelButton, contentText, tipText);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(nll_title)));
    }

}
