/*
 * Two-button confirmation dialog that reports a yes/no answer. Builder collects the title, button
 * texts and dim flag into an argument Bundle. The fragment reads them back in onCreateView and
 * falls back to string resources for any that are missing. The Callback lives only in the fragment
 * field and is never put in the Bundle. Sure reports true. Cancel, or a pause while the activity
 * is leaving, reports false. Each button dismisses the dialog before it calls the listener.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.common.AppHelper;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.BaseButton;

public class DoubleCheckDialogFragment extends DialogFragment {
    /**
     * Dim flag taken from the arguments in onCreateView: true dims the window by 0.8, false by
     * 0.5.
     */
    private boolean darken;
    /**
     * Receives the answer; may be null, in which case clicks only dismiss.
     */
    private Callback listener;
    @BindView(R.id.fragment_double_check_cancel)
    BaseButton mBtnCancel;
    @BindView(R.id.fragment_double_check_sure)
    BaseButton mBtnSure;
    @BindView(R.id.fragment_double_check_title)
    TextView mTitle;

    public interface Callback {

        void onResult(boolean confirmed);
    }

    /**
     * Fluent builder; each setter returns this, and show is the only step that creates a fragment.
     */
    public static class Builder {
        private boolean darken = false;
        private Callback listener;
        private String title;
        private String cancelText;
        private String sureText;

        public Builder enableDarken() {
            this.darken = true;
            return this;
        }

        public Builder setListener(Callback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setButtonTexts(String cancel, String sure) {
            this.cancelText = cancel;
            this.sureText = sure;

            return this;
        }

        /**
         * Returns without showing anything when fm.findFragmentById(0) yields a
         * DoubleCheckDialogFragment. Otherwise the dialog is added under the tag "cg_fragment".
         * commitAllowingStateLoss lets the commit go through even after the activity saved its
         * state.
         */
        public void show(FragmentManager fm) {
            DoubleCheckDialogFragment dialogFragment = new DoubleCheckDialogFragment();

            Fragment existFragment = fm.findFragmentById(0);
            if (existFragment != null && existFragment.getClass().equals(DoubleCheckDialogFragment.class)) {
                Logger.log("Double show one fragment,skipping..");
                return;
            }

            Bundle bundle = new Bundle();
            // TextUtils.isEmpty is true for null and for "", so unset or empty texts are left out
            // and the fragment uses its resource defaults.
            if (!TextUtils.isEmpty(this.title)) {
                bundle.putString("title", this.title);
            }
            if (!TextUtils.isEmpty(this.cancelText)) {
                bundle.putString("cancel", this.cancelText);
            }
            if (!TextUtils.isEmpty(this.sureText)) {
                bundle.putString("sure", this.sureText);
            }
            // The dim flag is always stored, so the fragment never relies on the getBoolean
            // default for it.
            bundle.putBoolean("darken", this.darken);
            dialogFragment.setArguments(bundle);
            // The listener goes straight to the instance rather than into the Bundle.
            dialogFragment.setListener(this.listener);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialogFragment, "cg_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    public DoubleCheckDialogFragment() {
        this.darken = false;
    }

    /**
     * Must run after darken is read from the arguments, or it would always use the 0.5 dim. Clears
     * the window background so only the inflated layout is drawn.
     */
    private void applyWindowStyle() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(this.darken ? 0.8f : 0.5f);
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @OnClick({R.id.fragment_double_check_cancel})
    void onCancel() {
        dismiss();
        if (this.listener != null) {
            this.listener.onResult(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, so this happens
        // while the dialog is created, ahead of onCreateView.
        dialog.requestWindowFeature(1);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_double_check, container, false);
        ButterKnife.bind(this, rootView);
        Bundle args = getArguments();
        if (args != null) {
            // getString(key, default) returns the resource text when Builder skipped the key, e.g.
            // a null title shows sure_to_quit_game.
            this.mTitle.setText(args.getString("title", getString(R.string.sure_to_quit_game)));
            this.mBtnCancel.setText(args.getString("cancel", getString(R.string.string_cancel)));
            this.mBtnSure.setText(args.getString("sure", getString(R.string.ensure)));
            // Read here so that applyWindowStyle, called just below, sees the requested dim level.
            this.darken = args.getBoolean("darken", false);
        }
        applyWindowStyle();

        // Initial focus goes to the cancel button, so an immediate confirm key press answers
        // false.
        this.mBtnCancel.requestFocus();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when the activity is leaving; an ordinary pause keeps the dialog open with no
        // answer sent.
        if (AppHelper.ActivityState.isLeaving(getActivity())) {
            onCancel();
        }
    }

    @OnClick({R.id.fragment_double_check_sure})
    void onSure() {
        dismiss();
        if (this.listener != null) {
            this.listener.onResult(true);
        }
    }
}
