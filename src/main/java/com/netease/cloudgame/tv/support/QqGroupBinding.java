/*
 * Connects Java fields to the child views of one layout: a name, avatar, description, member
 * count, group text, copy and join icons, and an action text. bind searches the given view for
 * each id in a fixed order. It builds the binding only when every id is found; otherwise it
 * throws, naming the first missing id. inflate attaches the layout to a parent and then binds
 * against that parent, which becomes the root.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.QQGroupTextView;

public final class QqGroupBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView copyIcon;

    @NonNull
    public final TextView descText;

    @NonNull
    public final ImageView joinIcon;

    @NonNull
    public final TextView memberCountText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final QQGroupTextView qqGroupText;

    /**
     * Private; instances come only from bind, which has already checked that every view is
     * non-null.
     */
    private QqGroupBinding(@NonNull View rootView, @NonNull TextView nameText,
            @NonNull ImageView avatarImage, @NonNull TextView descText, @NonNull View spacer,
            @NonNull TextView memberCountText, @NonNull QQGroupTextView qqGroupText,
            @NonNull ImageView copyIcon, @NonNull ImageView joinIcon, @NonNull TextView actionText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.avatarImage = avatarImage;
        this.descText = descText;
        this.memberCountText = memberCountText;
        this.qqGroupText = qqGroupText;
        this.copyIcon = copyIcon;
        this.joinIcon = joinIcon;
        this.actionText = actionText;
    }

    @NonNull
    public static QqGroupBinding bind(@NonNull View view) {
        // id is updated before each lookup so that, when a lookup fails, the throw below still
        // holds the missing id; because the checks are nested, no later id is searched.
        int id = ItemIds.nameText;
        TextView nameText = (TextView) ViewBindings.findChildViewById(view, id);
        if (nameText != null) {
            id = ItemIds.avatarImage;
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (avatarImage != null) {
                id = ItemIds.descText;
                TextView descText = (TextView) ViewBindings.findChildViewById(view, id);
                if (descText != null) {
                    id = ItemIds.spacer;
                    // Must be present like the rest, but it is kept as a plain View, so any widget
                    // type passes; the other lookups cast and throw ClassCastException if the id
                    // belongs to a different widget type.
                    View spacer = ViewBindings.findChildViewById(view, id);
                    if (spacer != null) {
                        id = ItemIds.memberCountText;
                        TextView memberCountText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (memberCountText != null) {
                            id = ItemIds.qqGroupText;
                            QQGroupTextView qqGroupText = (QQGroupTextView) ViewBindings.findChildViewById(view, id);
                            if (qqGroupText != null) {
                                id = ItemIds.copyIcon;
                                ImageView copyIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (copyIcon != null) {
                                    id = ItemIds.joinIcon;
                                    ImageView joinIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (joinIcon != null) {
                                        id = ItemIds.actionText;
                                        TextView actionText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (actionText != null) {
                                            // Reached only after all nine lookups succeed; the
                                            // searched view is stored as the root.
                                            return new QqGroupBinding(view, nameText, avatarImage, descText,
                                                    spacer, memberCountText, qqGroupText, copyIcon,
                                                    joinIcon, actionText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: a layout lacking the descText id falls through with id still set to
        // ItemIds.descText, so the message carries that resource name; if the id has no resource,
        // getResourceName throws its own exception instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static QqGroupBinding inflate(@NonNull LayoutInflater layoutInflater,
            @NonNull ViewGroup viewGroup) {
        // @NonNull is not enforced at run time, so a null parent is rejected here with the message
        // "parent" before any inflation.
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root this overload attaches the inflated views to viewGroup, so the
        // lookups in bind find them beneath it.
        layoutInflater.inflate(QqGroupLayoutIds.qqGroup, viewGroup);
        // The parent, not the inflated layout, becomes the root that getRoot later returns.
        return bind(viewGroup);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public final TextView actionText;
}
