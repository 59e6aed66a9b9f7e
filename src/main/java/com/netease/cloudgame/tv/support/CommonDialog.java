/*
 * Shows a dialog fragment with a title, a content text, a sure button and an optional cancel
 * button. Builder collects the texts and listeners, writes the texts into the arguments Bundle,
 * sets the listeners straight on the new fragment and adds it through a fragment transaction.
 * onCreateView reads the arguments back into the views. Each button dismisses the dialog and then
 * runs its listener. CommonDialogBuilder renames the Builder methods and returns its own type so
 * chains keep it.
 */
package com.netease.cloudgame.tv.support;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

public class CommonDialog extends DialogFragment {
    /**
     * Keys of the arguments Bundle; Builder.show writes them and onCreateView reads them, so both
     * sides must use these same constants.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_CANCEL_TEXT = "cancel";
    private static final String EXTRA_SURE_TEXT = "sure";
    private static final String EXTRA_SHOW_CANCEL = "cancel_visible";
    private CommonDialogBinding binding;
    /**
     * Copies of the binding's views, assigned in onCreateView; they are null before it runs and
     * are protected so subclasses can change them.
     */
    protected TextView titleView;
    protected TextView contentView;
    protected TextView sureButton;
    protected TextView cancelButton;

    /**
     * Either may be null. Builder.show sets them before the fragment is added; they are held only
     * as fields, not in the arguments.
     */
    private ClickListener sureListener;
    private ClickListener cancelListener;

    /**
     * Both click handlers go through onSure or onCancel, so a subclass that overrides those also
     * changes what the buttons do.
     */
    private void handleSureClick(View v) {
        onSure();
    }

    private void handleCancelClick(View v) {
        onCancel();
    }

    /**
     * Dismisses first and only then calls the listener, so the listener runs with the dialog
     * already on its way out; a null listener just dismisses.
     */
    public void onCancel() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick();
        }
    }

    public void onSure() {
        dismiss();
        if (sureListener != null) {
            sureListener.onClick();
        }
    }

    /**
     * Package-private; Builder.show is the caller that wires the builder's listeners in.
     */
    void setCancelListener(ClickListener listener) {
        cancelListener = listener;
    }

    void setSureListener(ClickListener listener) {
        sureListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the DialogFragment places the returned root in its
        // dialog itself.
        binding = CommonDialogBinding.inflate(inflater, container, false);
        titleView = binding.titleView;
        contentView = binding.contentView;
        sureButton = binding.sureButton;
        cancelButton = binding.cancelButton;
        ViewUtils.setOnClickFastListener(sureButton, this::handleSureClick);
        ViewUtils.setOnClickFastListener(cancelButton, this::handleCancelClick);
        Bundle args = getArguments();
        // Without arguments every view keeps what the layout declares.
        if (args != null) {
            titleView.setText(args.getString(EXTRA_TITLE));
            // Builder.show stores no key for an empty title, so getString returns null, the text
            // becomes empty and the title is hidden; for example, a builder without setTitle gives
            // a GONE title.
            titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
            contentView.setText(args.getString(EXTRA_CONTENT));
            // A missing sure or cancel text also arrives as null and leaves the button with empty
            // text.
            sureButton.setText(args.getString(EXTRA_SURE_TEXT));
            cancelButton.setText(args.getString(EXTRA_CANCEL_TEXT));
            // This only ever makes the cancel button visible; when the flag is false its
            // visibility stays as the layout sets it.
            if (args.getBoolean(EXTRA_SHOW_CANCEL, false)) {
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
        // The sure button holds focus when the dialog opens.
        sureButton.requestFocus();
        // getDialog is set for a fragment shown as a dialog. The transparent window background
        // lets the layout's own background show, and the content behind is dimmed by half.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.5f);
        return binding.getRoot();
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * Fields stay null or false until set; every setter returns this so calls can be chained
     * before show.
     */
    public static class Builder {

        private String title;
        private String content;
        private String cancelText;
        private String sureText;
        private boolean showCancel;

        private ClickListener sureListener;
        private ClickListener cancelListener;

        /**
         * The Res variants resolve the string at call time through ResourceUtils.getString2 and
         * then store it as plain text.
         */
        public Builder setSureTextRes(int resId) {
            return setSureText(ResourceUtils.getString2(resId));
        }

        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setCancelListener(ClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelTextRes(int resId) {
            return setCancelText(ResourceUtils.getString2(resId));
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * One-way switch: there is no call that turns the cancel button off again.
         */
        public Builder showCancel() {
            showCancel = true;
            return this;
        }

        public Builder setContentRes(int resId) {
            return setContent(ResourceUtils.getString2(resId));
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSureListener(ClickListener listener) {
            sureListener = listener;
            return this;
        }

        public Builder setTitleRes(int resId) {
            return setTitle(ResourceUtils.getString2(resId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public void show(FragmentManager fragmentManager) {
            CommonDialog dialog = new CommonDialog();
            // Dialogs are added without a container, so they are found under id 0.
            Fragment fragment = fragmentManager.findFragmentById(0);
            // Only an instance of exactly CommonDialog blocks a second show, since the classes are
            // compared with equals rather than instanceof.
            if (fragment != null && fragment.getClass().equals(CommonDialog.class)) {
                Logger.errorAll("Double show one fragment,skipping..");
                return;
            }
            // Empty or null texts are left out of the arguments, while the cancel flag is always
            // written.
            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                args.putString(EXTRA_TITLE, title);
            }
            if (!TextUtils.isEmpty(content)) {
                args.putString(EXTRA_CONTENT, content);
            }
            if (!TextUtils.isEmpty(sureText)) {
                args.putString(EXTRA_SURE_TEXT, sureText);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                args.putString(EXTRA_CANCEL_TEXT, cancelText);
            }
            args.putBoolean(EXTRA_SHOW_CANCEL, showCancel);
            dialog.setArguments(args);
            dialog.setSureListener(sureListener);
            dialog.setCancelListener(cancelListener);
            // Added under the tag "cg_fragment" with commitAllowingStateLoss, so calling show
            // after the host saved its state does not throw, though the dialog may then be lost on
            // restore.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, "cg_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The builder under the names the launch flow uses: message is the content, positive the sure
     * button, negative the cancel button, which setDismissable shows.
     */
    public static class CommonDialogBuilder extends Builder {
        /**
         * Overridden only to narrow the return type to CommonDialogBuilder, so a chain that starts
         * with setTitle can go on to the renamed methods.
         */
        @Override
        public CommonDialogBuilder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public CommonDialogBuilder setTitleRes(int resId) {
            super.setTitleRes(resId);
            return this;
        }

        /**
         * Each renamed method calls the Builder setter and returns this, dropping the
         * Builder-typed result so the chain keeps the subclass type.
         */
        public CommonDialogBuilder setMessage(String message) {
            setContent(message);
            return this;
        }

        public CommonDialogBuilder setMessageRes(int resId) {
            setContentRes(resId);
            return this;
        }

        public CommonDialogBuilder setPositiveTextRes(int resId) {
            setSureTextRes(resId);
            return this;
        }

        public CommonDialogBuilder setNegativeText(String text) {
            setCancelText(text);
            return this;
        }

        public CommonDialogBuilder setNegativeTextRes(int resId) {
            setCancelTextRes(resId);
            return this;
        }

        public CommonDialogBuilder setPositiveAction(ClickListener listener) {
            setSureListener(listener);
            return this;
        }

        public CommonDialogBuilder setNegativeAction(ClickListener listener) {
            setCancelListener(listener);
            return this;
        }

        public CommonDialogBuilder setDismissable() {
            showCancel();
            return this;
        }
    }
}
