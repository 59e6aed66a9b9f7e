/*
 * Wires the normal queuing view to its inflated layout. Each field is assigned from a required
 * lookup, so a missing id or wrong view type throws while the binding is being built. The cancel
 * and sure buttons also get debounced listeners that call the view's handlers. The binding keeps
 * references to those two buttons so that unbind can detach their listeners.
 */
package com.netease.android.cloudgame.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.android.cloudgame.tv.R;

public class QueueDialogNormalView_ViewBinding implements Unbinder {
    private QueueDialogNormalView target;

    private View cancelView;
    private View sureView;

    public QueueDialogNormalView_ViewBinding(final QueueDialogNormalView target, View source) {
        this.target = target;

        target.mMessageView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_text, "field 'mMessageView'", TextView.class);
        target.mDetailsView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_queuing_details, "field 'mDetailsView'", TextView.class);
        target.mGameNotSupportView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_game_not_support, "field 'mGameNotSupportView'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler. The description string names
        // both so that a failure message points to each of them.
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_cancel, "field 'mCancelView' and method 'onCancel'");
        target.mCancelView = Utils.castView(view, R.id.fragment_dialog_queuing_cancel, "field 'mCancelView'", BaseButton.class);
        cancelView = view;
        // DebouncingOnClickListener ignores clicks until it re-enables itself, so a quick double
        // press calls onCancel only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_dialog_queuing_sure, "field 'mSureView' and method 'onSure'");
        target.mSureView = Utils.castView(view, R.id.fragment_dialog_queuing_sure, "field 'mSureView'", BaseButton.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed to onSure as its argument.
                target.onSure(p0);
            }
        });
    }

    /**
     * target is cleared first, so a second call throws instead of running twice. Nulling the
     * fields and removing the listeners breaks the references between the view and this binding.
     */
    @Override
    public void unbind() {
        QueueDialogNormalView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMessageView = null;
        target.mDetailsView = null;
        target.mGameNotSupportView = null;
        target.mCancelView = null;
        target.mSureView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
