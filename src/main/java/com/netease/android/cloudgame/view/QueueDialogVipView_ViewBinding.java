/*
 * Wires the priority queuing view to its inflated layout. Four fields are assigned from required
 * lookups, and the waiting and quit buttons get debounced listeners. The quit button has no field
 * on the view, so this binding holds it only so that unbind can detach its listener. A missing id
 * or wrong view type throws while the binding is built.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class QueueDialogVipView_ViewBinding implements Unbinder {
    private QueueDialogVipView target;

    private View waitingView;
    private View quitView;

    public QueueDialogVipView_ViewBinding(final QueueDialogVipView target, View source) {
        this.target = target;

        target.mNotSupportTextView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_vip_game_not_support_text, "field 'mNotSupportTextView'", TextView.class);
        target.mNotSupportLayout = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_vip_game_not_support, "field 'mNotSupportLayout'");
        target.mVipQueuingInfo = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_vip_info, "field 'mVipQueuingInfo'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_vip_user_dismiss, "field 'mWaiting' and method 'waiting'");
        target.mWaiting = Utils.castView(view, R.id.fragment_dialog_queuing_vip_user_dismiss, "field 'mWaiting'", BaseButton.class);
        waitingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.waiting();
            }
        });
        // Only the click method is bound for this id, so the description names just that method.
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_vip_user_quit, "method 'exitQueuing'");
        quitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exitQueuing();
            }
        });
    }

    /**
     * A second call throws, because target is cleared first. Fields are nulled and both listeners
     * removed, so neither button calls into the view afterwards.
     */
    @Override
    public void unbind() {
        QueueDialogVipView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNotSupportTextView = null;
        target.mNotSupportLayout = null;
        target.mVipQueuingInfo = null;
        target.mWaiting = null;

        waitingView.setOnClickListener(null);
        waitingView = null;
        quitView.setOnClickListener(null);
        quitView = null;
    }
}
