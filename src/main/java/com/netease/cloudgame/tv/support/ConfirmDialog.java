/*
 * Shows a two-button confirmation dialog and reports the choice through ResultListener.
 * ConfirmDialogBuilder collects a title, button texts, a darken flag and the listener, stores the
 * non-empty texts in the fragment's arguments, and adds the fragment with commitAllowingStateLoss.
 * onCreateView reads those arguments, falling back to string resources, then wires both buttons
 * and applies the window dim. Sure and cancel each dismiss the dialog and then notify; pausing
 * while the activity is still usable counts as a cancel.
 */
package com.netease.cloudgame.tv.support;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.android.cloudgame.commonui.view.BaseButton;

public class ConfirmDialog extends DialogFragment {
    private ConfirmDialogBinding binding;
    TextView titleView;
    BaseButton cancelButton;
    BaseButton sureButton;
    private ResultListener listener;
    private boolean darken = false;

    private void onSureClick(View view) {
        confirmAndNotify();
    }

    private void onCancelClick(View view) {
        cancelAndNotify();
    }

    private void applyWindowStyle() {
        Window win = getDialog().getWindow();
        if (null != win) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A darken dialog dims the content behind it to 0.8 instead of 0.5; darken is read
            // from the arguments in onCreateView before this runs.
            win.setDimAmount(darken ? 0.8f : 0.5f);
        }
    }

    void cancelAndNotify() {
        dismiss();
        if (null != listener) {
            listener.onResult(false);
        }
    }

    /**
     * Clears the listener before dismissing, so a cancelAndNotify that follows (for example from
     * onPause) finds no listener and the caller hears only true.
     */
    void confirmAndNotify() {
        ResultListener l = listener;
        listener = null;
        dismiss();
        if (null != l) {
            l.onResult(true);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removes the title bar and stretches the window to fill the screen, centered, so the
        // transparent background set in applyWindowStyle covers the whole window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConfirmDialogBinding.inflate(inflater, container, false);
        titleView = binding.titleView;
        sureButton = binding.confirmButton;
        cancelButton = binding.cancelButton;
        ViewUtils.setOnClickFastListener(sureButton, this::onSureClick);
        ViewUtils.setOnClickFastListener(cancelButton, this::onCancelClick);

        // Missing keys fall back to string resources, and the builder omits empty texts, so
        // setButtons("", "OK") gives the default cancel text and "OK"; without any arguments the
        // layout's own texts stay and darken stays false.
        Bundle args = getArguments();
        if (null != args) {
            titleView.setText(args.getString("title", getString(StringRes.dialogTitle)));
            cancelButton.setText(args.getString("cancel", getString(StringRes.cancel)));
            sureButton.setText(args.getString("sure", getString(StringRes.sure)));
            boolean b = args.getBoolean("darken", false);
            darken = b;

        }
        applyWindowStyle();
        // Initial focus goes to cancel, so an immediate key press on the focused button cancels
        // rather than confirms.
        cancelButton.requestFocus();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Treats losing the foreground as a cancel, but only while ActivityLifecycleTracker
        // reports the host activity usable.
        if (ActivityLifecycleTracker.INSTANCE.isActivityUsable(getActivity())) {
            cancelAndNotify();
        }
    }

    public interface ResultListener {
        void onResult(boolean confirm);
    }

    public static class ConfirmDialogBuilder {
        private String title;
        private String cancelText;
        private String sureText;
        private ResultListener listener;
        private boolean darken = false;

        public ConfirmDialogBuilder setButtons(String cancel, String sure) {
            cancelText = cancel;
            sureText = sure;
            return this;
        }

        public ConfirmDialogBuilder setDarken() {
            darken = true;
            return this;
        }

        public ConfirmDialogBuilder setListener(ResultListener l) {
            listener = l;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String t) {
            title = t;
            return this;
        }

        /** The launch flow's names: the message is the title, texts come sure first. */
        public ConfirmDialogBuilder setMessage(String message) {
            return setTitle(message);
        }

        public ConfirmDialogBuilder setButtonTexts(String sure, String cancel) {
            return setButtons(cancel, sure);
        }

        public ConfirmDialogBuilder setOnResult(ResultListener l) {
            return setListener(l);
        }

        public void show(@NonNull FragmentManager manager) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            // Skips showing when the fragment found under id 0 is already a ConfirmDialog; the new
            // instance built above is then discarded.
            Fragment oldFragment = manager.findFragmentById(0);
            if (oldFragment != null && oldFragment.getClass().equals(ConfirmDialog.class)) {
                Logger.errorAll("Double show one fragment,skipping..");
                return;
            }

            // Only non-empty texts go into the Bundle, so empty or null values leave the dialog's
            // resource defaults in place; darken is always written.
            Bundle data = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                data.putString("title", title);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                data.putString("cancel", cancelText);
            }
            if (!TextUtils.isEmpty(sureText)) {
                data.putString("sure", sureText);
            }
            data.putBoolean("darken", darken);
            confirmDialog.setArguments(data);
            confirmDialog.setListener(listener);
            FragmentTransaction fragmentTransaction = manager.beginTransaction();

            fragmentTransaction.add(confirmDialog, "cg_fragment");
            // commitAllowingStateLoss lets the add go through even after the host's state has been
            // saved, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }
}
