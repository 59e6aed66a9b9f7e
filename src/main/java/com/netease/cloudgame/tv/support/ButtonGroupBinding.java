/*
 * View binding for a layout of four BaseButtons. bind looks the buttons up by ID in a fixed order
 * and fails with a NullPointerException that names the first ID not found. inflate adds the layout
 * to the given parent and binds against that parent, so the parent becomes the root. The four
 * quality fields are second names for the same four button objects.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public final class ButtonGroupBinding implements ViewBinding
{
    /**
     * Whatever view was passed to bind; after inflate this is the parent, not the inflated layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final BaseButton firstButton;

    @NonNull
    public final BaseButton secondButton;

    @NonNull
    public final BaseButton thirdButton;

    @NonNull
    public final BaseButton fourthButton;

    // The quality panel's names for the same buttons (PlayMenuQualityContent).
    @NonNull
    public final BaseButton playMenuQualityBlur;

    @NonNull
    public final BaseButton playMenuQualityHigh;

    @NonNull
    public final BaseButton playMenuQualityLow;

    @NonNull
    public final BaseButton playMenuQualityMiddle;

    private ButtonGroupBinding(@NonNull View rootView,
                                    @NonNull BaseButton firstButton,
                                    @NonNull BaseButton secondButton,
                                    @NonNull BaseButton thirdButton,
                                    @NonNull BaseButton fourthButton)
    {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        // These are aliases, not extra lookups: blur is the first button, high the second, low the
        // third and middle the fourth.
        this.playMenuQualityBlur = this.firstButton;
        this.playMenuQualityHigh = this.secondButton;
        this.playMenuQualityLow = this.thirdButton;
        this.playMenuQualityMiddle = this.fourthButton;
    }

    @NonNull
    public static ButtonGroupBinding bind(@NonNull View rootView)
    {
        BaseButton button;
        // Always holds the last ID tried, so when a lookup returns null it names exactly that
        // missing view for the error below.
        int id;
        id = ResourceIds3.firstButton;
        button = (BaseButton) ViewBindings.findChildViewById(rootView, id);

        if(button != null)
        {
            id = ResourceIds3.secondButton;
            BaseButton button2 = (BaseButton) ViewBindings.findChildViewById(rootView, id);

            if(button2 != null)
            {
                id = ResourceIds3.thirdButton;
                BaseButton button3 = (BaseButton) ViewBindings.findChildViewById(rootView, id);
                if(button3 != null)
                {
                    id = ResourceIds3.fourthButton;
                    BaseButton button4 = (BaseButton) ViewBindings.findChildViewById(rootView, id);

                    if(button4 != null)
                    {
                        return new ButtonGroupBinding(rootView, button, button2, button3, button4);
                    }
                }
            }
        }

        // Reached only when one of the four lookups returned null; the message shows the resource
        // name of that ID.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ButtonGroupBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        // The layout is attached to parent and bind searches parent, so a null parent is rejected
        // up front.
        if(parent == null)
        {
            throw new NullPointerException("parent");
        }

        inflater.inflate(LayoutIds3.buttonGroup, parent);

        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot()
    {
        return rootView;
    }
}
