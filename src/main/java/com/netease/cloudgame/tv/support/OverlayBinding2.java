/*
 * View binding for an overlay layout with a RelativeLayout root. inflate loads LayoutRes2.overlay
 * and passes the root to bind. bind looks up each required child by id and throws if any is
 * missing, then the constructor keeps the views it needs as public final fields. Callers reach the
 * views only through these fields and getRoot.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.TitleLanternButtonView;

public final class OverlayBinding2 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TitleLanternButtonView lanternButton;

    @NonNull
    public final BaseButton sureButton;

    @NonNull
    public final BaseButton cancelButton;

    @NonNull
    public final BaseButton closeButton;

    @NonNull
    public final BaseButton retryButton;

    /**
     * Filled from the view with id ViewIds.imageIvAni, which bind passes last.
     */
    @NonNull
    public final ImageView iconView;

    private OverlayBinding2(@NonNull RelativeLayout rootView,
            @NonNull TextView titleView,
            @NonNull TitleLanternButtonView lanternButton,
            @NonNull BaseButton sureButton,
            @NonNull BaseButton cancelButton,
            @NonNull BaseButton closeButton,
            @NonNull ImageView imageIvBg,
            @NonNull BaseButton retryButton,
            @NonNull ImageView iconView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.lanternButton = lanternButton;
        this.sureButton = sureButton;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.retryButton = retryButton;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OverlayBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching applies the parent's layout params. The
        // root is added afterwards only when asked, and parent must then be non-null.
        View root = inflater.inflate(LayoutRes2.overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayBinding2 bind(@NonNull View rootView) {
        // Holds the id being looked up at each step, so the error after the block names the first
        // view that was missing.
        int id;
        // Each missing view breaks out to the throw below. The checks run in a fixed order, so if
        // sureButton is absent while the title and lantern are found, the message names
        // sureButton's resource.
        missingId: {
            id = ViewIds.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.lanternButton;
            TitleLanternButtonView lanternButton = ViewBindings.findChildViewById(rootView, id);
            if (lanternButton == null) {
                break missingId;
            }

            id = ViewIds.sureButton;
            BaseButton sureButton = ViewBindings.findChildViewById(rootView, id);
            if (sureButton == null) {
                break missingId;
            }

            id = ViewIds.cancelButton;
            BaseButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ViewIds.closeButton;
            BaseButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.imageIvBg;
            ImageView imageIvBg = ViewBindings.findChildViewById(rootView, id);
            if (imageIvBg == null) {
                break missingId;
            }

            id = ViewIds.retryButton;
            BaseButton retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = ViewIds.imageIvAni;
            ImageView imageIvAni = ViewBindings.findChildViewById(rootView, id);
            if (imageIvAni == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout; any other root fails here with a
            // ClassCastException.
            return new OverlayBinding2((RelativeLayout) rootView, titleView,
                    lanternButton, sureButton, cancelButton, closeButton, imageIvBg, retryButton, imageIvAni);
        }
        // getResourceName gives the full "package:type/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
