/*
 * Static helpers that find the Activity behind a view or context by unwrapping ContextWrapper base
 * contexts, up to five levels deep, and use it to finish that activity. There is also a
 * null-tolerant helper for clearing focus.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.Nullable;

public final class ViewFocusHelper {

    /**
     * Takes focus away from the view, e.g. before the app exits.
     */
    public static void clearFocus(@Nullable View view) {
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * Does nothing when no Activity is found or the activity is already finishing, so finish is
     * not called twice.
     */
    public static void finishActivity(@Nullable View view) {
        Activity activity = getActivityFromView(view);
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    public static @Nullable Activity getActivity(@Nullable Context context) {
        return findActivity(context, 5);
    }

    /**
     * deep counts the unwrap steps left. For example, an Activity inside two wrappers is found
     * from deep 5 at deep 3, while a wrapper reached at deep 0 returns null.
     */
    public static @Nullable
    Activity findActivity(@Nullable Context context, int deep) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            if (deep > 0) {
                return findActivity(((ContextWrapper) context).getBaseContext(), deep - 1);
            }
            return null;
        }
        return null;
    }

    public static @Nullable Activity getActivityFromView(@Nullable View view) {
        if (view == null) {
            return null;
        }
        return getActivity(view.getContext());
    }

    /** The activity of the view's context (the menu's panels look it up from themselves). */
    public static @Nullable Activity getActivity(@Nullable View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    /**
     * An alias for getActivity(View).
     */
    public static @Nullable Activity findActivity(@Nullable View view) {
        return getActivity(view);
    }
}
