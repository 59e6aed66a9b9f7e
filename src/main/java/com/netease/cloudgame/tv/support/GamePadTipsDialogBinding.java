/*
 * Binds the game-pad tips dialog layout to typed view fields. inflate loads the layout and hands
 * the root to bind. bind looks up the six required child views and either builds the binding or
 * throws, naming the first view it could not find.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.GamePadTipsView;
import com.netease.android.cloudgame.commonui.view.MaxHeightScrollView;

public final class GamePadTipsDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaxHeightScrollView scrollView;

    @NonNull
    public final BaseButton cancelButton;

    @NonNull
    public final BaseButton sureButton;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final GamePadTipsView tipsView;

    @NonNull
    public final TextView titleView;

    /**
     * Takes its arguments in the order scroll view, title, buttons, tips, hint. bind must pass
     * them in exactly this order, since the two TextViews and the two BaseButtons could be swapped
     * without a type error.
     */
    private GamePadTipsDialogBinding(@NonNull FrameLayout rootView, @NonNull MaxHeightScrollView scrollView, @NonNull TextView titleView,
                                     @NonNull BaseButton cancelButton, @NonNull BaseButton sureButton, @NonNull GamePadTipsView tipsView, @NonNull TextView hintView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.cancelButton = cancelButton;
        this.sureButton = sureButton;
        this.tipsView = tipsView;
        this.hintView = hintView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GamePadTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GamePadTipsDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {

        // Always inflates unattached and adds the root itself when attachToParent is true, so
        // parent must be non-null in that case.
        View root = inflater.inflate(LayoutRes2.gamePadTipsDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GamePadTipsDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out of this labeled block leaves
        // id naming the missing view; lookups run in a fixed order and the first missing one wins.
        missingId:
        {
            id = ViewIds.scrollView;
            MaxHeightScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = ViewIds.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.cancelButton;
            BaseButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ViewIds.sureButton;
            BaseButton sureButton = ViewBindings.findChildViewById(rootView, id);
            if (sureButton == null) {
                break missingId;
            }

            id = ViewIds.tipsView;
            GamePadTipsView tipsView = ViewBindings.findChildViewById(rootView, id);
            if (tipsView == null) {
                break missingId;
            }

            id = ViewIds.hintView;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            // Reached only when all six views were found; the root is cast to FrameLayout, so a
            // layout with another root type fails here with a ClassCastException.
            return new GamePadTipsDialogBinding((FrameLayout) rootView,
                    scrollView, titleView, cancelButton, sureButton, tipsView, hintView);
        }
        // The exception message ends with the name getResourceName returns for the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
