/*
 * Builds the body of the normal queuing dialog. It inflates its layout, binds three text views and
 * two buttons, and fills them from the shared game status in AccountManager. The owning
 * QueuingDialogFragment is set through setDialogFragment; it supplies the unsupported-game tip and
 * receives both button actions. updateQueuingState expects that fragment to be present in the
 * queuing_success and queuing_expire cases, because those cases call isSupported on it directly. A
 * success status offers entering the game, an expire status offers requeuing, and any other status
 * closes the dialog. updateSwitchView relabels the same views for a game-switch prompt.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.dialog.QueuingDialogFragment;
import com.netease.android.cloudgame.utils.AccountManager;
import com.netease.android.cloudgame.utils.StringFormatter;

public class QueueDialogNormalView extends FrameLayout {
    @BindView(R.id.fragment_dialog_queuing_text)
    TextView mMessageView;

    @BindView(R.id.fragment_dialog_queuing_details)
    TextView mDetailsView;

    @BindView(R.id.fragment_dialog_game_not_support)
    TextView mGameNotSupportView;

    @BindView(R.id.fragment_dialog_queuing_cancel) BaseButton mCancelView;
    @BindView(R.id.fragment_dialog_queuing_sure) BaseButton mSureView;

    /**
     * Null until setDialogFragment is called. While it is null, both buttons do nothing and the
     * unsupported notice stays hidden.
     */
    private QueuingDialogFragment dialogFragment;
    // 仅在首次更新时调整焦点
    private boolean firstUpdate = true;
    /**
     * This is the class's only constructor, so the view is created from XML inflation.
     */
    public QueueDialogNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Fills the limit message and colors its first limit.length()+1 characters. For a limit of 12,
     * "12" has length 2, so the span covers indices 0 to 3 (exclusive).
     */
    private Spannable getLimitString() {
        String limit = String.valueOf(AccountManager.getInstance().getGameStatus().getLimit());
        String allString = StringFormatter.format(R.string.fragment_dialog_queuing_to_be_start_limit, limit);
        Spannable spannable = new SpannableString(allString);
        int color = getResources().getColor(org.webrtc.R.color.btn_bg_green_deep);
        int startIndex = 0;
        int endIndex = limit.length() + 1;
        spannable.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void setDialogFragment(QueuingDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_queue_dialog_normal, this, true);
        ButterKnife.bind(this);
        // Focus starts on the confirm button. The first updateQueuingState call can move it to
        // cancel.
        mSureView.requestFocus();
    }

    // 引导切换
    public void updateSwitchView() {
        // Shows the game-switch prompt. The message names the current game, the buttons are
        // relabelled, and the details line is hidden.
        mMessageView.setText(StringFormatter.format(R.string.fragment_dialog_queuing_switch,
                AccountManager.getInstance().getGameStatus().getGameName()));
        mSureView.setText(R.string.sure_switch);
        mCancelView.setText(R.string.error_click);
        mDetailsView.setVisibility(GONE);
    }

    public void updateQueuingState() {
        // A missing fragment counts as an empty tip, which hides the notice.
        String unsupportedTip = dialogFragment == null ? "" : dialogFragment.getUnsupportedTip();
        mGameNotSupportView.setVisibility(TextUtils.isEmpty(unsupportedTip) ? GONE : VISIBLE);
        mGameNotSupportView.setText(unsupportedTip);

        switch (AccountManager.getInstance().getGameStatus().status) {
        case "queuing_success":
            mMessageView.setText(R.string.fragment_dialog_queuing_to_be_start);
            mSureView.setText(R.string.enter_game);
            mCancelView.setText(R.string.give_up);

            mDetailsView.setText(getLimitString());
            mDetailsView.setVisibility(VISIBLE);
            // When the game is unsupported the confirm button is hidden, so cancel is the only
            // action left.
            mSureView.setVisibility(dialogFragment.isSupported() ? VISIBLE : GONE);

            // Focus moves only on the first update, so later refreshes do not take focus away from
            // where the user put it. The hidden confirm button cannot keep focus.
            if (firstUpdate && !dialogFragment.isSupported()) {
                mCancelView.requestFocus();
            }
            break;
        case "queuing_expire":
            mMessageView.setText(R.string.fragment_dialog_queuing_expire);
            mSureView.setText(R.string.restart_queuing);
            mCancelView.setText(R.string.close);

            mDetailsView.setVisibility(GONE);
            mSureView.setVisibility(dialogFragment.isSupported() ? VISIBLE : GONE);

            if (firstUpdate && !dialogFragment.isSupported()) {
                mCancelView.requestFocus();
            }
            break;

        // Any other status closes the dialog. Allowing state loss lets the dismiss run even after
        // the host has saved its state.
        default:
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            break;
        }
        // Cleared after every call, whichever branch ran, including the dismiss branch.
        firstUpdate = false;
    }

    /**
     * Both buttons forward to the fragment and are ignored while no fragment is set.
     */
    @OnClick(R.id.fragment_dialog_queuing_cancel)
    void onCancel(){
        if (dialogFragment != null) {
            dialogFragment.handleExit();
        }
    }
    @OnClick(R.id.fragment_dialog_queuing_sure)
    void onSure(View view){
        if (dialogFragment != null) {
            dialogFragment.finishAndProceed();
        }
    }

}
