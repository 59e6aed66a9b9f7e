/*
 * ButterKnife binding for PaymentReminderDialogFragment. The constructor finds the sure and cancel
 * buttons and the message text in the inflated view and assigns them to the fragment's protected
 * fields. It routes debounced clicks on the two buttons to onSure and onCancel. unbind clears the
 * fields and listeners and may run only once per binding.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.commonui.view.BaseButton;

public class PaymentReminderDialogFragment_ViewBinding implements Unbinder {
    private PaymentReminderDialogFragment target;
    private View cancelView;
    private View sureView;

    public PaymentReminderDialogFragment_ViewBinding(PaymentReminderDialogFragment paymentReminderDialogFragment, View view) {
        this.target = paymentReminderDialogFragment;
        // findRequiredView fails on a missing id; the text names the field and method in that
        // failure message.
        View sureButton = Utils.findRequiredView(view, R.id.fragment_dialog_payment_reminder_sure,
                "field 'mSureView' and method 'onSure'");
        paymentReminderDialogFragment.mSureView = Utils.castView(sureButton,
                R.id.fragment_dialog_payment_reminder_sure, "field 'mSureView'", BaseButton.class);
        // The raw view is kept so unbind can remove its click listener later.
        this.sureView = sureButton;
        // Debounced so a quick double press does not start login twice.
        sureButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                paymentReminderDialogFragment.onSure();
            }
        });
        View cancelButton = Utils.findRequiredView(view, R.id.fragment_dialog_payment_reminder_cancel,
                "field 'mCancelView' and method 'onCancel'");
        paymentReminderDialogFragment.mCancelView = Utils.castView(cancelButton,
                R.id.fragment_dialog_payment_reminder_cancel, "field 'mCancelView'", BaseButton.class);
        this.cancelView = cancelButton;
        // Debounced cancel wiring; onCancel only dismisses the dialog.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                paymentReminderDialogFragment.onCancel();
            }
        });
        // The message view has no click handler, so no view reference is kept for it.
        paymentReminderDialogFragment.mTextView = Utils.findRequiredViewAsType(view,
                R.id.fragment_dialog_payment_reminder_text, "field 'mTextView'", TextView.class);
    }

    /**
     * A second call finds target null and throws IllegalStateException. The fragment's view fields
     * are nulled before the listeners are detached.
     */
    @Override
    public void unbind() {
        PaymentReminderDialogFragment paymentReminderDialogFragment = this.target;
        if (paymentReminderDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        paymentReminderDialogFragment.mSureView = null;
        paymentReminderDialogFragment.mCancelView = null;
        paymentReminderDialogFragment.mTextView = null;
        this.sureView.setOnClickListener(null);
        this.sureView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
