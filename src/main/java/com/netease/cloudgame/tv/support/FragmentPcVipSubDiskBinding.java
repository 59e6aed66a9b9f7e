/*
 * Keeps typed references to the disk sub-page's views, so callers reach each stepper, label and
 * tip without repeated lookups. inflate builds the layout without attaching it, adds it to the
 * parent only when asked, and hands the root to bind, which calls the private constructor. The
 * constructor looks up every view through find, and find throws on the first one it cannot find.
 * The root must be a ViewGroup, because bind casts it. All fields are final, so a binding that was
 * built holds every view and never changes.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.tv.R;

/**
 * Binding of res/layout/fragment_pc_vip_sub_disk.xml, the cloud PC disk sub-page (PcVipDiskFragment):
 * the capacity and term steppers, and the tips shown to a user without a cloud PC.
 */
public final class FragmentPcVipSubDiskBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final View pcVipDisksContent;
    @NonNull
    public final TextView tvDiskCapacity;
    @NonNull
    public final View btnDiskCapacityPlus;
    @NonNull
    public final View btnDiskCapacitySub;
    @NonNull
    public final ImageView iconDiskCapacityPlus;
    @NonNull
    public final ImageView iconDiskCapacitySub;
    @NonNull
    public final TextView tvDiskTime;
    @NonNull
    public final View btnDiskTimePlus;
    @NonNull
    public final View btnDiskTimeSub;
    @NonNull
    public final ImageView iconDiskTimePlus;
    @NonNull
    public final ImageView iconDiskTimeSub;
    @NonNull
    public final View emptyGroup;
    @NonNull
    public final TextView emptyTips;
    @NonNull
    public final View btnTryCloudPc;

    private FragmentPcVipSubDiskBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        // Lookups run in field order, so when several views are absent the exception names the
        // first one in this order.
        pcVipDisksContent = find(rootView, R.id.pc_vip_disks_content);
        tvDiskCapacity = find(rootView, R.id.tv_disk_capacity);
        btnDiskCapacityPlus = find(rootView, R.id.btn_disk_capacity_plus);
        btnDiskCapacitySub = find(rootView, R.id.btn_disk_capacity_sub);
        iconDiskCapacityPlus = find(rootView, R.id.icon_disk_capacity_plus);
        iconDiskCapacitySub = find(rootView, R.id.icon_disk_capacity_sub);
        tvDiskTime = find(rootView, R.id.tv_disk_time);
        btnDiskTimePlus = find(rootView, R.id.btn_disk_time_plus);
        btnDiskTimeSub = find(rootView, R.id.btn_disk_time_sub);
        iconDiskTimePlus = find(rootView, R.id.icon_disk_time_plus);
        iconDiskTimeSub = find(rootView, R.id.icon_disk_time_sub);
        emptyGroup = find(rootView, R.id.empty_group);
        emptyTips = find(rootView, R.id.empty_tips);
        btnTryCloudPc = find(rootView, R.id.btn_try_cloud_pc);
    }

    /** A required view; a missing one throws with its id's name, as generated bindings do. */
    static <T extends View> T find(View rootView, int id) {
        // The type T is taken from the field being assigned, so a view of another class with this
        // id fails with ClassCastException at that assignment, not here.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPcVipSubDiskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout params. Attaching
        // afterwards means bind always gets the inflated root; inflating with true would return
        // the parent instead.
        View root = inflater.inflate(R.layout.fragment_pc_vip_sub_disk, parent, false);
        // A true attachToParent with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPcVipSubDiskBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException for a non-ViewGroup root, before any child lookup
        // runs.
        return new FragmentPcVipSubDiskBinding((ViewGroup) rootView);
    }
}
