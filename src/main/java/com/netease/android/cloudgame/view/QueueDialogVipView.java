/*
 * Builds the body of the priority-queue dialog: a colored status message, an optional
 * unsupported-game notice, and two buttons. Each updateContent call rebuilds the notice and the
 * message from the latest game status. The fragment set through setDialogFragment supplies the
 * tip. That fragment either handles quitting the queue or simply dismisses the dialog, depending
 * on which button is pressed. Without a fragment, clicks do nothing and the notice stays hidden.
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

public class QueueDialogVipView extends FrameLayout {

    @BindView(R.id.fragment_dialog_queuing_vip_info) TextView mVipQueuingInfo;

    @BindView(R.id.fragment_dialog_queuing_vip_user_dismiss) BaseButton mWaiting;

    @BindView(R.id.fragment_dialog_queuing_vip_game_not_support_text)
    TextView mNotSupportTextView;

    @BindView(R.id.fragment_dialog_queuing_vip_game_not_support)
    View mNotSupportLayout;

    /**
     * Package-private and set by setDialogFragment.
     */
    QueuingDialogFragment dialogFragment;

    public QueueDialogVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Formats position, limit and remaining time into one message, then colors three ranges. The
     * range bounds are fixed numbers plus argument lengths, so they follow the layout of the
     * formatted text.
     */
    private Spannable getVipInfo() {
        String vipPosition = String.valueOf(AccountManager.getInstance().getGameStatus().getVipPosition());
        String vipLimit = String.valueOf(AccountManager.getInstance().getGameStatus().getVipLimit());
        String leftTime = String.valueOf(AccountManager.getInstance().getGameStatus().getLeftTime());
        String allString= StringFormatter.format(R.string.fragment_dialog_queuing_vip_enable_message,
                vipPosition, vipLimit, leftTime);

        Spannable spannable = new SpannableString(allString);
        int color = getResources().getColor(org.webrtc.R.color.btn_bg_green_deep);
        int startIndex;
        int endIndex;

        // With vipPosition "4" the first span covers indices 9 to 12 (exclusive), since 11 + 1 =
        // 12.
        startIndex = 9;
        endIndex = 11 + vipPosition.length();
        spannable.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With vipPosition "4" and leftTime "30", this span runs from 17 to 21 (exclusive), since
        // 16 + 1 = 17 and 18 + 1 + 2 = 21.
        startIndex = 16 + vipPosition.length();
        endIndex = 18 + vipPosition.length() + leftTime.length();
        spannable.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Counted back from the end: the span covers the last leftTime.length()+2 characters. For
        // leftTime "30" that is the last 4 characters.
        startIndex = allString.length() - 2 - leftTime.length();
        endIndex = allString.length();
        spannable.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public void setDialogFragment(QueuingDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_queue_dialog_vip, this, true);
        ButterKnife.bind(this);
        // Focus starts on the waiting button.
        mWaiting.requestFocus();
    }

    public void updateContent() {
        String unsupportedTip = dialogFragment == null ? "" : dialogFragment.getUnsupportedTip();
        // The whole notice layout is hidden when the tip is empty. Its text is still set, so it is
        // never stale when shown.
        mNotSupportLayout.setVisibility(TextUtils.isEmpty(unsupportedTip) ? GONE : VISIBLE);
        mNotSupportTextView.setText(unsupportedTip);
        mVipQueuingInfo.setText(getVipInfo());
    }

    /**
     * Quit passes exiting to the fragment, while the waiting button only dismisses the dialog.
     */
    @OnClick(R.id.fragment_dialog_queuing_vip_user_quit)
    void exitQueuing() {
        if (dialogFragment != null) {
            dialogFragment.handleExit();
        }
    }

    @OnClick(R.id.fragment_dialog_queuing_vip_user_dismiss)
    void waiting() {
        if (dialogFragment != null) {
            dialogFragment.dismissDialog();
        }
    }
}
