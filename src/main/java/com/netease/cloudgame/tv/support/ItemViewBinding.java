/*
 * View binding for a FrameLayout item layout that holds a placeholder, an image view and a
 * HoverRecyclerView. inflate inflates the layout without attaching it, adds it to the parent if
 * asked, and then calls bind. bind looks up each child by resource id and throws if any child is
 * absent.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.HoverRecyclerView;
import com.netease.android.cloudgame.commonui.view.PlaceHolderView;

public final class ItemViewBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PlaceHolderView placeholder;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final HoverRecyclerView recyclerView;

    private ItemViewBinding(
            @NonNull FrameLayout frameLayout,
            @NonNull PlaceHolderView placeHolderView,
            @NonNull ImageView imageView,
            @NonNull HoverRecyclerView hoverRecyclerView
    ) {
        this.rootView = frameLayout;
        this.placeholder = placeHolderView;
        this.imageView = imageView;
        this.recyclerView = hoverRecyclerView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemViewBinding bind(@NonNull View view) {

        // id tracks the child being looked up, so the error message names the first child that is
        // missing.
        int id = ResIds4.placeholder;

        PlaceHolderView placeHolderView;
        placeHolderView = ViewBindings.findChildViewById(view, id);
        if (placeHolderView != null) {
            id = ResIds4.image_view;
            ImageView imageView = ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ResIds4.recycler_view;
                HoverRecyclerView hoverRecyclerView = ViewBindings.findChildViewById(view, id);
                if (hoverRecyclerView != null) {
                    // The root is cast to FrameLayout, so binding a view of any other type throws
                    // ClassCastException.
                    return new ItemViewBinding((FrameLayout) view, placeHolderView, imageView,
                            hoverRecyclerView);
                }
            }
            // Reached when the placeholder was found but the image view or recycler view was not;
            // id holds the one that is missing.
            throw new NullPointerException("Missing required view with ID: ".concat(
                    view.getResources().getResourceName(id)));
        }

        // Reached only when the placeholder itself is missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemViewBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating without attaching and then adding the view by hand keeps the returned view as
        // the item root. If attachToParent is true and viewGroup is null, the addView call throws.
        View inflate = layoutInflater.inflate(LayoutRes.item_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
