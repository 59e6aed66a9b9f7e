/*
 * View binding for a dialog button row with two BaseButton children. bind looks up both buttons by
 * id under the given root. If a button is missing, it throws a NullPointerException naming the
 * first missing id. inflate attaches the layout to the parent and then binds against the parent
 * itself.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class QueueDialogButtonsBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final BaseButton firstButton;

    @NonNull
    public final BaseButton secondButton;

    private QueueDialogButtonsBinding(@NonNull View rootView, @NonNull BaseButton firstButton,
            @NonNull BaseButton secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static QueueDialogButtonsBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets either lookup break out while id still holds the id that failed,
        // which is then turned into its resource name for the message.
        missingId: {
            id = ResourceIds3.queueDialogFirstButton;
            BaseButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ResourceIds3.queueDialogSecondButton;
            BaseButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            return new QueueDialogButtonsBinding((View) rootView, firstButton, secondButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static QueueDialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating with a parent attaches the layout's views to it, so the lookups search the
        // parent and getRoot returns the parent rather than a new view.
        inflater.inflate(LayoutIds3.layoutQueueDialogButtons, parent);
        return QueueDialogButtonsBinding.bind(parent);
    }
}
