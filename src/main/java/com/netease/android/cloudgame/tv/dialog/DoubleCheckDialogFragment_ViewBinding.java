/*
 * ButterKnife binding for DoubleCheckDialogFragment. The constructor looks up the title and both
 * buttons in the inflated view by id and writes them into the fragment's fields. It wires
 * debounced click listeners from the cancel and sure buttons to onCancel and onSure. unbind
 * reverses all of this. It must be called at most once, because target is cleared on the first
 * call.
 */
package com.netease.android.cloudgame.tv.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.view.BaseButton;

public class DoubleCheckDialogFragment_ViewBinding implements Unbinder {
    private DoubleCheckDialogFragment target;
    private View cancelView;
    private View sureView;

    public DoubleCheckDialogFragment_ViewBinding(DoubleCheckDialogFragment doubleCheckDialogFragment, View view) {
        this.target = doubleCheckDialogFragment;
        // findRequiredViewAsType fails when the id is missing or has the wrong type; the quoted
        // text names the field in that failure message.
        doubleCheckDialogFragment.mTitle = Utils.findRequiredViewAsType(view, R.id.fragment_double_check_title,
                "field 'mTitle'", TextView.class);
        // The button view is kept in cancelView so unbind can detach its listener after the
        // fragment fields are nulled.
        View cancelButton = Utils.findRequiredView(view, R.id.fragment_double_check_cancel,
                "field 'mBtnCancel' and method 'onCancel'");
        doubleCheckDialogFragment.mBtnCancel = Utils.castView(cancelButton, R.id.fragment_double_check_cancel,
                "field 'mBtnCancel'", BaseButton.class);
        this.cancelView = cancelButton;
        // The debouncing listener suppresses rapid repeat clicks, so one press leads to a single
        // onCancel and a single result.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                doubleCheckDialogFragment.onCancel();
            }
        });
        View sureButton = Utils.findRequiredView(view, R.id.fragment_double_check_sure,
                "field 'mBtnSure' and method 'onSure'");
        doubleCheckDialogFragment.mBtnSure = Utils.castView(sureButton, R.id.fragment_double_check_sure,
                "field 'mBtnSure'", BaseButton.class);
        this.sureView = sureButton;
        // Same debounced wiring for the sure button, leading to onSure and a true result.
        sureButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                doubleCheckDialogFragment.onSure();
            }
        });
    }

    /**
     * A second call finds target null and throws IllegalStateException. The fragment's view fields
     * are nulled before the click listeners are detached.
     */
    @Override
    public void unbind() {
        DoubleCheckDialogFragment doubleCheckDialogFragment = this.target;
        if (doubleCheckDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        doubleCheckDialogFragment.mTitle = null;
        doubleCheckDialogFragment.mBtnCancel = null;
        doubleCheckDialogFragment.mBtnSure = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.sureView.setOnClickListener(null);
        this.sureView = null;
    }
}
