/*
 * View binding for the operate-hint layout. bind looks up four child views by id in a fixed order
 * (icon, progress bar, instruction view, text) and throws a NullPointerException naming the first
 * id not found. Each view is exposed under two field names that refer to the same object.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.play.view.PcOperateInstructionView;

public final class OperateHintBinding implements ViewBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final PcOperateInstructionView instructionView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The view passed to bind; after inflate this is the parent group.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tipText;

    // The launch progress screen's names for the same views (GameLaunchProgressView).
    @NonNull
    public final ImageView ivLaunchBg;

    @NonNull
    public final ProgressBar pbLaunch;

    @NonNull
    public final PcOperateInstructionView pcOperateInstructionView;

    @NonNull
    public final TextView tvLaunchProgressInfo;

    /**
     * Fills the second set of names from the first, so both sets always point to the same views.
     */
    private OperateHintBinding(@NonNull View view, @NonNull ImageView imageView, @NonNull ProgressBar progressBar, @NonNull PcOperateInstructionView pcOperateInstructionView, @NonNull TextView textView) {
        this.rootView = view;
        this.iconView = imageView;
        this.progressBar = progressBar;
        this.instructionView = pcOperateInstructionView;
        this.tipText = textView;
        this.ivLaunchBg = this.iconView;
        this.pbLaunch = this.progressBar;
        this.pcOperateInstructionView = this.instructionView;
        this.tvLaunchProgressInfo = this.tipText;
    }

    @NonNull
    public static OperateHintBinding bind(@NonNull View view) {
        // id is updated before each lookup, so when a lookup returns null the exception message
        // names exactly that resource.
        int id = ButtonIds.hintIcon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ButtonIds.hintProgress;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = ButtonIds.hintInstruction;
                PcOperateInstructionView pcOperateInstructionView = (PcOperateInstructionView) ViewBindings.findChildViewById(view, id);
                if (pcOperateInstructionView != null) {
                    id = ButtonIds.hintText;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        return new OperateHintBinding(view, imageView, progressBar, pcOperateInstructionView, textView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static OperateHintBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(LayoutIdsB.operateHint, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
