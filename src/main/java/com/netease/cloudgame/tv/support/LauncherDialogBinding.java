/*
 * Binds the launcher_dialog layout's views to typed fields. inflate always inflates unattached,
 * adds the root to the parent itself when asked, and hands the root to bind. bind looks up every
 * required child by id and only then builds the binding. The first child it cannot find stops the
 * lookup with a NullPointerException naming that id's resource. The divider, both info rows and
 * their texts must exist but are not kept as fields.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

/**
 * 使用此类的 {@code bind} 静态方法获取 {@link LauncherDialogBinding}。
 */
public final class LauncherDialogBinding implements ViewBinding {
    /**
     * The layout's root; bind casts the given view to ConstraintLayout, and getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * First of four FrameLayout slots, bound from launcher_dialog_first_container; the second to
     * fourth follow the same id pattern.
     */
    @NonNull
    public final FrameLayout firstContainer;

    @NonNull
    public final FrameLayout secondContainer;

    @NonNull
    public final FrameLayout thirdContainer;

    @NonNull
    public final FrameLayout fourthContainer;

    /**
     * Bound from launcher_dialog_button as a BaseButton; a view of another class at this id makes
     * bind throw ClassCastException.
     */
    @NonNull
    public final BaseButton actionButton;

    /**
     * A ConstraintLayout Group, which refers to other views by id rather than holding them as
     * children.
     */
    @NonNull
    public final Group contentGroup;

    @NonNull
    public final TextView titleText;

    /**
     * First of four ImageViews, bound from launcher_dialog_first_icon through
     * launcher_dialog_fourth_icon.
     */
    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final ImageView fourthIcon;

    /**
     * Nested ConstraintLayout from launcher_dialog_inner_layout, separate from the root.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    /**
     * Bound from launcher_dialog_first_text and, for secondText, launcher_dialog_second_text;
     * these are distinct from the two info texts, which are not kept.
     */
    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    /**
     * Takes twenty views in bind's lookup order; divider, firstInfo, firstInfoText, secondInfo and
     * secondInfoText are accepted but not stored.
     */
    private LauncherDialogBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull FrameLayout firstContainer,
                                  @NonNull FrameLayout secondContainer,
                                  @NonNull FrameLayout thirdContainer,
                                  @NonNull FrameLayout fourthContainer,
                                  @NonNull BaseButton actionButton,
                                  @NonNull View divider,
                                  @NonNull LinearLayout firstInfo,
                                  @NonNull TextView firstInfoText,
                                  @NonNull LinearLayout secondInfo,
                                  @NonNull TextView secondInfoText,
                                  @NonNull Group contentGroup,
                                  @NonNull TextView titleText,
                                  @NonNull ImageView firstIcon,
                                  @NonNull ImageView secondIcon,
                                  @NonNull ImageView thirdIcon,
                                  @NonNull ImageView fourthIcon,
                                  @NonNull ConstraintLayout innerLayout,
                                  @NonNull TextView firstText,
                                  @NonNull TextView secondText) {
        this.rootView = rootView;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.thirdContainer = thirdContainer;
        this.fourthContainer = fourthContainer;
        this.actionButton = actionButton;
        this.contentGroup = contentGroup;
        this.titleText = titleText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.innerLayout = innerLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LauncherDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, which is what bind needs; the root still gets layout params from the parent.
        View root = inflater.inflate(R.layout.launcher_dialog, parent, false);
        // When attachToParent is true, parent must be non-null, since it is used directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing view throws with the root already added to the
        // parent.
        return bind(root);
    }

    @NonNull
    public static LauncherDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, reported if it is missing.
        int id;
        // The labeled block returns from inside on success, so control only reaches the code after
        // it through a break. The checks run in layout order, and the first missing view is the
        // one reported.
        missingId:
        {
            id = R.id.launcher_dialog_first_container;
            // ViewBindings.findChildViewById searches the root's descendants, not the root itself,
            // and returns null when no view has the id.
            FrameLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
            if (firstContainer == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_second_container;
            FrameLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
            if (secondContainer == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_third_container;
            FrameLayout thirdContainer = ViewBindings.findChildViewById(rootView, id);
            if (thirdContainer == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_fourth_container;
            FrameLayout fourthContainer = ViewBindings.findChildViewById(rootView, id);
            if (fourthContainer == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_button;
            BaseButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_divider;
            // Looked up only to confirm it exists; it is passed to the constructor and then
            // dropped.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_info_first;
            LinearLayout firstInfo = ViewBindings.findChildViewById(rootView, id);
            if (firstInfo == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_info_first_text;
            TextView firstInfoText = ViewBindings.findChildViewById(rootView, id);
            if (firstInfoText == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_info_second;
            LinearLayout secondInfo = ViewBindings.findChildViewById(rootView, id);
            if (secondInfo == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_info_second_text;
            TextView secondInfoText = ViewBindings.findChildViewById(rootView, id);
            if (secondInfoText == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_content_group;
            Group contentGroup = ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_first_icon;
            ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_second_icon;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_third_icon;
            ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
            if (thirdIcon == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_fourth_icon;
            ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
            if (fourthIcon == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_inner_layout;
            ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
            if (innerLayout == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }
            id = R.id.launcher_dialog_second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout,
            // after all lookups have passed.
            return new LauncherDialogBinding((ConstraintLayout) rootView, firstContainer,
                    secondContainer, thirdContainer, fourthContainer, actionButton, divider, firstInfo,
                    firstInfoText, secondInfo, secondInfoText, contentGroup, titleText, firstIcon,
                    secondIcon, thirdIcon, fourthIcon, innerLayout, firstText, secondText);
        }
        // getResourceName gives the full name, e.g. "<package>:id/launcher_dialog_title", which
        // ends the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
