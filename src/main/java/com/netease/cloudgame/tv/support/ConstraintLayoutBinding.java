/*
 * View binding for a ConstraintLayout-rooted layout. bind casts the given view to
 * ConstraintLayout, then requires eight child views by ID in a fixed order and throws a
 * NullPointerException naming the first one missing. Only the root, five TextViews and the
 * ImageView are kept as fields; the nested ConstraintLayout and otherText must exist but are
 * dropped. inflate creates the layout unattached, adds it to the parent only on request, and binds
 * against the inflated view itself.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintLayoutBinding implements ViewBinding
{
    /**
     * The view passed to bind, after its cast; getRoot returns it typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final ImageView iconView;

    /**
     * rootCopy, constraintLayout and otherText are accepted but not stored, so they only matter
     * because bind demands they exist.
     */
    private ConstraintLayoutBinding(@NonNull ConstraintLayout root,
                                    @NonNull ConstraintLayout rootCopy,
                                    @NonNull TextView firstText,
                                    @NonNull TextView secondText,
                                    @NonNull ConstraintLayout constraintLayout,
                                    @NonNull TextView thirdText,
                                    @NonNull TextView otherText,
                                    @NonNull TextView fourthText,
                                    @NonNull TextView fifthText,
                                    @NonNull ImageView iconView)
    {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.iconView = iconView;
    }

    @NonNull
    public static ConstraintLayoutBinding bind(@NonNull View rootView)
    {
        // Cast happens before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException, not the missing-view error.
        ConstraintLayout root = (ConstraintLayout) rootView;
        // Each else branch sets this to the ID whose lookup failed, so exactly one ID reaches the
        // error message.
        int missingId;

        TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, ResIds4.firstText);

        if(firstText != null)
        {
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, ResIds4.secondText);

            if(secondText != null)
            {
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, ResIds4.constraintLayout);

                if(constraintLayout != null)
                {
                    TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, ResIds4.thirdText);

                    if(thirdText != null)
                    {
                        TextView otherText = (TextView) ViewBindings.findChildViewById(rootView, ResIds4.otherText);

                        if(otherText != null)
                        {
                            TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, ResIds4.fourthText);

                            if(fourthText != null)
                            {
                                TextView fifthText = (TextView) ViewBindings.findChildViewById(rootView, ResIds4.fifthText);

                                if(fifthText != null)
                                {
                                    ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, ResIds4.iconView);

                                    if(iconView != null)
                                    {
                                        return new ConstraintLayoutBinding(root, root, firstText, secondText, constraintLayout, thirdText, otherText, fourthText, fifthText, iconView);
                                    }
                                    else
                                    {
                                        missingId = ResIds4.iconView;
                                    }
                                }
                                else
                                {
                                    missingId = ResIds4.fifthText;
                                }
                            }
                            else
                            {
                                missingId = ResIds4.fourthText;
                            }
                        }
                        else
                        {
                            missingId = ResIds4.otherText;
                        }
                    }
                    else
                    {
                        missingId = ResIds4.thirdText;
                    }
                }
                else
                {
                    missingId = ResIds4.constraintLayout;
                }
            }
            else
            {
                missingId = ResIds4.secondText;
            }
        }
        else
        {
            missingId = ResIds4.firstText;
        }

        // Reached only when some lookup returned null, for example a missing fourthText after the
        // first five lookups succeed.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ConstraintLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // parent is passed so the inflater can build layout parameters for the root, but
        // attachment is left to the step below.
        View root = inflater.inflate(LayoutRes.constraintLayout, parent, false);

        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent)
        {
            parent.addView(root);
        }

        // Binds against the inflated layout, so the binding's root is the new view whether or not
        // it was attached.
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot()
    {
        return root;
    }
}
