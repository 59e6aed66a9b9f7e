/*
 * Fills QueueDialogFreeView's four bound fields and attaches click listeners to three views: the
 * free-channel row calls onDismiss, the VIP option onChargeVip and the cancel option onExitQueue.
 * unbind nulls the fields and removes all three listeners, and calling it twice throws
 * IllegalStateException.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class QueueDialogFreeView_ViewBinding implements Unbinder {
    private QueueDialogFreeView target;
    private View cancelView;
    private View vipChannelView;
    private View freeChannelView;

    public QueueDialogFreeView_ViewBinding(QueueDialogFreeView target, View source) {
        this.target = target;

        target.mNotSupportTextView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_free_game_not_support_text, "field 'mNotSupportTextView'", TextView.class);
        target.mNotSupportLayout = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_free_game_not_support, "field 'mNotSupportLayout'");
        View view;
        // The free-channel row is both a field and a click target, so the same view is cast for
        // the field and kept in freeChannelView.
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_channel_select_free, "field 'mFreeChannelLayout' and method 'onDismiss'");
        target.mFreeChannelLayout = Utils.castView(view, R.id.fragment_dialog_queuing_channel_select_free, "field 'mFreeChannelLayout'", LinearLayout.class);
        freeChannelView = view;
        // Debouncing drops a repeated click that arrives before the first is handled, so one press
        // dismisses the dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDismiss();
            }
        });
        target.mFreeChannelText = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_channel_free_info, "field 'mFreeChannelText'", TextView.class);
        // The VIP and cancel views have no field in the target; they are held here only so that
        // unbind can clear their listeners.
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_channel_select_vip, "method 'onChargeVip'");
        vipChannelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChargeVip();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_channel_select_cancel, "method 'onExitQueue'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExitQueue();
            }
        });
    }

    @Override
    public void unbind() {
        QueueDialogFreeView target = this.target;
        if (target != null) {
            this.target = null;

            target.mNotSupportTextView = null;
            target.mNotSupportLayout = null;
            target.mFreeChannelLayout = null;
            target.mFreeChannelText = null;

            // Each listener is removed before its reference is dropped, because once the reference
            // is null the listener could no longer be cleared.
            freeChannelView.setOnClickListener(null);
            freeChannelView = null;
            vipChannelView.setOnClickListener(null);
            vipChannelView = null;
            cancelView.setOnClickListener(null);
            cancelView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
