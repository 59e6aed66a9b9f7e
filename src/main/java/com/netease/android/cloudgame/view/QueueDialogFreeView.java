/*
 * Free-channel panel of a queuing dialog: it shows the user's running and remaining time, an
 * optional unsupported-game tip, and three choices that call back into the dialog fragment.
 * setDialogFragment must be called before updateView for the tip to appear. Every click handler
 * ignores clicks while no fragment is set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.dialog.QueuingDialogFragment;
import com.netease.android.cloudgame.utils.AccountManager;
import com.netease.android.cloudgame.utils.StringFormatter;

public class QueueDialogFreeView extends FrameLayout {
    @BindView(R.id.fragment_dialog_queuing_channel_select_free)
    LinearLayout mFreeChannelLayout;
    @BindView(R.id.fragment_dialog_queuing_channel_free_info)
    TextView mFreeChannelText;
    @BindView(R.id.fragment_dialog_queuing_free_game_not_support)
    View mNotSupportLayout;
    @BindView(R.id.fragment_dialog_queuing_free_game_not_support_text)
    TextView mNotSupportTextView;

    QueuingDialogFragment dialogFragment;

    public QueueDialogFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Span offsets are fixed positions in the formatted resource text, shifted by the number of
     * running-time digits; with runningTime "30" the first span covers 3 to 7 and the second runs
     * from 12 to the end. The text must be at least 10 + runningTime.length() characters long or
     * setSpan throws, and rewording the resource moves the colored ranges.
     */
    private Spannable buildChannelText(boolean hasFocus) {
        String runningTime = String.valueOf(AccountManager.getInstance().getTimeInfo().getRunningTime());
        String remainingTime = String.valueOf(AccountManager.getInstance().getTimeInfo().getRemainingTime());
        String notifyText = StringFormatter.format(R.string.fragment_dialog_queuing_vip_free_channel_notify, runningTime, remainingTime);
        Spannable span = new SpannableString(notifyText);
        // While the row has focus the text is left uncolored.
        if (!hasFocus) {
            span.setSpan(new ForegroundColorSpan(getResources().getColor(org.webrtc.R.color.btn_bg_green_deep)), 3, 5 + runningTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(org.webrtc.R.color.btn_bg_green_deep)), 10 + runningTime.length(), notifyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public void setDialogFragment(QueuingDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_queue_dialog_free, this, true);
        ButterKnife.bind(this);
        // The free-channel row takes focus here, which matches the hasFocus=true text that
        // updateView sets first.
        mFreeChannelLayout.requestFocus();
    }

    public void updateView() {
        // Without a fragment the tip is empty, so the tip layout is hidden.
        String unsupportedTip = dialogFragment == null ? "" : dialogFragment.getUnsupportedTip();
        mNotSupportLayout.setVisibility(TextUtils.isEmpty(unsupportedTip) ? GONE : VISIBLE);
        mNotSupportTextView.setText(unsupportedTip);

        mFreeChannelText.setText(buildChannelText(true));
        // Each updateView call replaces the previous focus listener instead of adding another.
        mFreeChannelLayout.setOnFocusChangeListener((v, hasFocus) -> {
            mFreeChannelText.setText(buildChannelText(hasFocus));
        });
    }

    @OnClick(R.id.fragment_dialog_queuing_channel_select_cancel)
    void onExitQueue() {
        if (dialogFragment != null) {
            dialogFragment.handleExit();
        }
    }

    @OnClick(R.id.fragment_dialog_queuing_channel_select_free)
    void onDismiss() {
        if (dialogFragment != null) {
            dialogFragment.dismissDialog();
        }
    }

    @OnClick(R.id.fragment_dialog_queuing_channel_select_vip)
    void onChargeVip() {
        if (dialogFragment != null) {
            dialogFragment.upgradeAndDismiss();
        }
    }
}
