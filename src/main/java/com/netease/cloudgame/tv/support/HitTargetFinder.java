/*
 * Decides whether a screen point hits a given View for a requested hit type and, if so, builds a
 * HitTarget from its resource ID and class name. buildRequest checks that the source is a View,
 * then that the point lies in its on-screen bounds, then matches the type. CLICKABLE needs a
 * clickable, visible view. SCROLLABLE needs a visible AbsListView or ScrollView, or a
 * ScrollingView when includeScrollable is set. Any failed check gives null.
 */
package com.netease.cloudgame.tv.support;

import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class HitTargetFinder implements RequestFactory
{
    /**
     * Scratch buffer that getLocationOnScreen fills on every containsPoint call, so it is reused
     * rather than allocated per hit test.
     */
    private final int[] location;
    /**
     * Decides only whether ScrollingView implementations count as scrollable; AbsListView and
     * ScrollView count either way.
     */
    private final boolean includeScrollable;

    public HitTargetFinder(boolean includeScrollable)
    {
        location = new int[2];
        this.includeScrollable = includeScrollable;
    }

    private HitTarget createTarget(View view)
    {
        String viewId;

        try
        {
            // A view whose ID cannot be resolved produces no target at all.
            viewId = ViewIdentifier.getResourceId(view);
        }
        catch (Resources.NotFoundException e)
        {
            return null;
        }

        // getCanonicalName is null for anonymous and local classes, so the simple name is used
        // then.
        String viewClassName = view.getClass().getCanonicalName();

        if (viewClassName == null)
        {
            viewClassName = view.getClass().getSimpleName();
        }

        return new HitTarget(view, viewClassName, viewId, null);
    }

    private static boolean isScrollable(View view, boolean doIt)
    {
        if (!doIt)
        {
            return false;
        }
        else
        {
            // Tests the view's runtime class, so any subclass implementing ScrollingView matches.
            return ScrollingView.class.isAssignableFrom(view.getClass());
        }
    }

    private static boolean isScrollableVisible(View view, boolean doIt)
    {
        return
                (
                        isScrollable(view, doIt)
                        ||
                        AbsListView.class.isAssignableFrom(view.getClass())
                        ||
                        ScrollView.class.isAssignableFrom(view.getClass())

                )
                &&
                view.getVisibility() == View.VISIBLE;
    }

    private static boolean isClickableVisible(View view)
    {
        return view.isClickable() && view.getVisibility() == View.VISIBLE;
    }

    private boolean containsPoint(View view, float x, float y)
    {
        // Bounds include their edges: a 50x40 view at screen (100,200) contains x 150 and y 240,
        // but not x 151.
        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];

        return
                !(
                        x < (float)left
                        ||
                        x > (float)(left + view.getWidth())
                        ||
                        y < (float)top
                        ||
                        y > (float)(top + view.getHeight())
                );
    }

    @Override
    public HitTarget buildRequest(Object source, float totalX, float totalY, HitTarget.HitType hitType)
    {
        if (!(source instanceof View))
        {
            return null;
        }

        View view = (View) source;

        // Points outside the view are rejected before the hit type is looked at.
        if (!containsPoint(view, totalX, totalY))
        {
            return null;
        }

        // Any hit type other than CLICKABLE and SCROLLABLE falls through to null.
        if (hitType == HitTarget.HitType.CLICKABLE && isClickableVisible(view))
        {
            return createTarget(view);
        }
        else
        {
            if (hitType == HitTarget.HitType.SCROLLABLE && isScrollableVisible(view, includeScrollable))
            {
                return createTarget(view);
            }
            else
            {
                return null;
            }
        }
    }
}
