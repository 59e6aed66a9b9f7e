/*
 * View binding for the play screen. inflate builds LayoutIdsB.playLayout, optionally adds it to a
 * parent, and passes it to bind. bind finds the loading, menu, notify and launch-progress views
 * plus a frame container by id. It returns a binding only if all five children exist, and
 * otherwise throws naming the first one that is missing. PcInputHandler uses getRoot and menuView
 * from it.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.LoadingView;
import com.netease.android.cloudgame.play.view.GameLaunchProgressView;
import com.netease.android.cloudgame.play.view.PlayMenuView;
import com.netease.android.cloudgame.play.view.PlayNotifyView;

public final class PlayLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final PlayMenuView menuView;

    @NonNull
    public final PlayNotifyView notifyView;

    @NonNull
    public final GameLaunchProgressView progressView;

    private PlayLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull LoadingView loadingView,
            @NonNull PlayMenuView menuView,
            @NonNull PlayNotifyView notifyView,
            @NonNull GameLaunchProgressView progressView,
            @NonNull FrameLayout frameLayout) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.menuView = menuView;
        this.notifyView = notifyView;
        this.progressView = progressView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // This is the view given to bind, which is the view inflate created.
        return rootView;
    }

    @NonNull
    public static PlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not applied when inflating.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attach false lets the parent supply layout params; with
        // attachToParent true and a null parent, addView throws NullPointerException.
        View v = inflater.inflate(LayoutIdsB.playLayout, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static PlayLayoutBinding bind(@NonNull View view) {
        // nll_loading is overwritten with each id before its lookup so the exception reports the
        // first id not found. For example, if only launchProgressView is missing, the message
        // names that resource.
        int nll_loading = ButtonIds.loadingView;
        LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(view, nll_loading);
        if (loadingView != null) {
            nll_loading = ButtonIds.playMenuView;
            PlayMenuView menuView = (PlayMenuView) ViewBindings.findChildViewById(view, nll_loading);
            if (menuView != null) {
                nll_loading = ButtonIds.playNotifyView;
                PlayNotifyView notifyView = (PlayNotifyView) ViewBindings.findChildViewById(view, nll_loading);
                if (notifyView != null) {
                    nll_loading = ButtonIds.launchProgressView;
                    GameLaunchProgressView progressView = (GameLaunchProgressView) ViewBindings.findChildViewById(view, nll_loading);
                    if (progressView != null) {
                        // The frame container is looked up like the other views, and if it is
                        // absent the bind fails as well.
                        nll_loading = ButtonIds.frameContainer;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, nll_loading);
                        if (frameLayout != null) {
                            // The root cast throws ClassCastException when view is not a
                            // ConstraintLayout.
                            return new PlayLayoutBinding((ConstraintLayout) view, loadingView, menuView, notifyView, progressView, frameLayout);
                        }
                    }
                }
            }
        }
        // Reached when any of the five lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(nll_loading)));
    }

}
