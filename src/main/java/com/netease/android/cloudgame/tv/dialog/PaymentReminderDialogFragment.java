/*
 * Payment reminder dialog for the two cases its code handles. show puts the reason code into the
 * arguments and keeps an optional Runnable in a public field. onCreateView reads the code,
 * defaulting to 1, and sets the message and button texts for code 1 (free time used up) or code 2
 * (VIP), reporting a matching behavior event. Sure dismisses the dialog, starts login and then
 * opens VipFragment with source "ddl" for code 2 or "free" otherwise, handing the Runnable on.
 * Cancel and any pause only dismiss.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.fragment.VipFragment;
import com.netease.cloudgame.tv.support.EventBusRegistry;
import com.netease.cloudgame.tv.support.BehaviorReporter;
import com.netease.android.cloudgame.commonui.view.BaseButton;

public class PaymentReminderDialogFragment extends DialogFragment {
    /**
     * Optional follow-up handed to VipFragment from onSure; it is never placed in the arguments
     * Bundle.
     */
    public Runnable action = null;
    @BindView(R.id.fragment_dialog_payment_reminder_cancel)
    protected BaseButton mCancelView;
    @BindView(R.id.fragment_dialog_payment_reminder_sure)
    protected BaseButton mSureView;
    @BindView(R.id.fragment_dialog_payment_reminder_text)
    protected TextView mTextView;
    /**
     * Reminder code, 1 by default; only 1 and 2 change the texts.
     */
    private int reminderType;

    public PaymentReminderDialogFragment() {
        this.reminderType = 1;
    }

    /**
     * Does nothing unless context is a FragmentActivity. It also returns early when
     * findFragmentById(0) yields an instance of this class. Otherwise it adds the dialog under the
     * tag "cg_fragment" with commitAllowingStateLoss.
     */
    public static void show(Context context, int reason, Runnable runnable) {
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            PaymentReminderDialogFragment dialogFragment = new PaymentReminderDialogFragment();
            Fragment existFragment = fm.findFragmentById(0);
            if (existFragment != null && existFragment.getClass().equals(PaymentReminderDialogFragment.class)) {
                Logger.log("Double show one fragment,skipping..");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("REMINDER_TYPE", reason);
            dialogFragment.setArguments(bundle);
            dialogFragment.action = runnable;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialogFragment, "cg_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same as show with no follow-up action, so VipFragment receives a null Runnable.
     */
    public static void showSimple(Context context, int reason) {
        show(context, reason, null);
    }

    @OnClick({R.id.fragment_dialog_payment_reminder_cancel})
    void onCancel() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_payment_reminder, container, false);
        ButterKnife.bind(this, rootView);
        EventBusRegistry.setup(this);

        // Initial focus is on the sure button, unlike the confirmation dialog, which focuses
        // cancel.
        mSureView.requestFocus();
        if (getArguments() != null) {
            // The current field value, 1, serves as the default when the key is absent.
            reminderType = getArguments().getInt("REMINDER_TYPE", reminderType);
        }

        // Any other code keeps the layout's own texts and reports no event. For example, code 2
        // sets the VIP texts on all three views and reports "ddl".
        switch (this.reminderType) {
            case 1:
                this.mTextView.setText(R.string.payment_reminder_empty_free_time);
                BehaviorReporter.reportEvent("free");
                break;
            case 2:
                this.mTextView.setText(R.string.payment_reminder_vip);
                this.mSureView.setText(R.string.fragment_dialog_payment_reminder_sure_vip);
                this.mCancelView.setText(R.string.fragment_dialog_payment_reminder_cancel_vip);
                BehaviorReporter.reportEvent("ddl");
                break;
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including a brief one, closes the dialog.
        dismiss();
    }

    @OnClick({R.id.fragment_dialog_payment_reminder_sure})
    void onSure() {
        // The context is read before dismiss and captured by the lambda, so the callback does not
        // depend on the fragment still being attached.
        final Context context = getContext();
        dismiss();
        // Example: reminderType 2 opens VipFragment with "ddl"; 1 or any other code uses "free".
        // The action field is passed along unchanged.
        ApiVersionHelper.startLogin(context, () -> VipFragment.showInActivity(context, reminderType == 2 ? "ddl" : "free", action), false);
    }
}
