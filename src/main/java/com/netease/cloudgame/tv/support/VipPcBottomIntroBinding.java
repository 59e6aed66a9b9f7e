/*
 * Finds the intro's three texts under a parent and keeps them as typed fields. inflate merges the
 * layout into parent and binds on it, so the binding's root is that parent.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * Binding of res/layout/vip_pc_bottom_intro.xml, a merge layout: its three texts become children of
 * the parent given to inflate (PcVipIntroView).
 */
public final class VipPcBottomIntroBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    /**
     * leftOrder comes from left_order, topInfo from top_info and bottomInfo from bottom_info.
     */
    @NonNull
    public final TextView leftOrder;
    @NonNull
    public final TextView topInfo;
    @NonNull
    public final TextView bottomInfo;

    private VipPcBottomIntroBinding(@NonNull ViewGroup rootView, @NonNull TextView leftOrder,
            @NonNull TextView topInfo, @NonNull TextView bottomInfo) {
        this.rootView = rootView;
        this.leftOrder = leftOrder;
        this.topInfo = topInfo;
        this.bottomInfo = bottomInfo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VipPcBottomIntroBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // There is no attach flag here: the children always become parent's.
        inflater.inflate(R.layout.vip_pc_bottom_intro, parent);
        return bind(parent);
    }

    /**
     * rootView must be a ViewGroup, because the constructor call casts it and throws
     * ClassCastException otherwise.
     */
    @NonNull
    public static VipPcBottomIntroBinding bind(@NonNull View rootView) {
        TextView leftOrder = ViewBindings.findChildViewById(rootView, R.id.left_order);
        TextView topInfo = ViewBindings.findChildViewById(rootView, R.id.top_info);
        TextView bottomInfo = ViewBindings.findChildViewById(rootView, R.id.bottom_info);
        // All three lookups run before this single check, and the message names the layout rather
        // than the missing id.
        if (leftOrder == null || topInfo == null || bottomInfo == null) {
            throw new NullPointerException("Missing required view in vip_pc_bottom_intro");
        }
        return new VipPcBottomIntroBinding((ViewGroup) rootView, leftOrder, topInfo, bottomInfo);
    }
}
