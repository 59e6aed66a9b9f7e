/*
 * A two-button queue dialog: the primary button calls handleQueueState and the secondary calls
 * onQueueFinished on an optional QueuingDialogFragment listener. refreshTexts fills in the
 * game-name title and the default button labels. updateState reads the queue status from
 * QueueService and sets the title, labels, limit tip and secondary-button visibility for
 * "queuing_expire" or "queuing_success". Any other status dismisses the dialog. The firstUpdate
 * flag limits focus changes to the first updateState call.
 */
package com.netease.android.cloudgame.play.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.cloudgame.tv.support.QueueDialogNormalBinding;
import com.netease.cloudgame.tv.support.QueueService;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.StringRes;
import com.netease.cloudgame.tv.support.TitleRes;
import com.netease.cloudgame.tv.support.ViewUtils;

public class QueueDialogNormalView extends FrameLayout {
    /**
     * Stays true until the first updateState finishes, so focus is moved to the primary button at
     * most once and later updates leave the user's focus alone.
     */
    private boolean firstUpdate = true;

    private QueueDialogNormalBinding binding;

    @Nullable
    private QueuingDialogFragment listener;

    TextView titleText;

    TextView tipView;

    TextView infoText;

    BaseButton primaryButton;

    BaseButton secondaryButton;

    public QueueDialogNormalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Highlights from 0 to limit length + 1, that is the limit digits plus one following
     * character; for a limit of 30 the span is 0..3. This assumes the formatted tip begins with
     * the limit.
     */
    private Spannable getLimitString() {
        String limit = String.valueOf(ServiceLocator.get(QueueService.class).getLimit());
        Spannable ret = new SpannableString(ResourceUtils.getString2(StringRes.queue_limit_tip, limit));
        ret.setSpan(new ForegroundColorSpan(getResources().getColor(TitleRes.queue_highlight)), 0, limit.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    void onPrimaryClick(View v) {
        if (listener != null) {
            listener.handleQueueState();
        }
    }

    void onSecondaryClick(View v) {
        if (listener != null) {
            listener.onQueueFinished();
        }
    }

    public void setListener(QueuingDialogFragment f) {
        listener = f;
    }

    public void initView(@NonNull Context context) {
        binding = QueueDialogNormalBinding.inflate(LayoutInflater.from(context), this, true);
        this.titleText = binding.titleText;
        this.tipView = binding.tipText;
        this.infoText = binding.infoText;
        this.primaryButton = binding.primaryButton;
        this.secondaryButton = binding.secondaryButton;

        ViewUtils.setClickListener(primaryButton, this::onPrimaryClick);
        ViewUtils.setClickListener(secondaryButton, this::onSecondaryClick);
        // The secondary button gets initial focus; updateState may move it to the primary button
        // when the secondary one is hidden.
        secondaryButton.requestFocus();
    }

    public void refreshTexts() {
        String game = ServiceLocator.get(QueueService.class).getGameName();
        titleText.setText(ResourceUtils.getString2(StringRes.queue_game_title, game));
        secondaryButton.setText(StringRes.queue_game_secondary);
        primaryButton.setText(StringRes.queue_game_primary);
        // The limit tip is hidden here; only the "queuing_success" branch of updateState shows it.
        tipView.setVisibility(View.GONE);
    }

    public void updateState() {
        // With no listener the tip is empty and the info line is hidden.
        String tip = listener == null ? "" : listener.getTipText();
        infoText.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        infoText.setText(tip);
        switch (ServiceLocator.get(QueueService.class).getQueueStatus()) {
            case "queuing_expire":
                titleText.setText(StringRes.queue_expire_title);
                secondaryButton.setText(StringRes.queue_expire_secondary);
                primaryButton.setText(StringRes.queue_expire_primary);
                tipView.setVisibility(View.GONE);
                // This branch and the success branch call the listener without a null check, so a
                // listener must be set before either status is reached. The secondary button is
                // shown only when isSupportedByPlatformAndRegion is true.
                secondaryButton.setVisibility(listener.isSupportedByPlatformAndRegion() ? View.VISIBLE : View.GONE);
                // On the first update, a hidden secondary button would leave focus on a GONE view,
                // so focus is moved to the primary button instead.
                if (firstUpdate) {
                    if (!listener.isSupportedByPlatformAndRegion()) {
                        primaryButton.requestFocus();
                    }
                }
                break;
            case "queuing_success":
                titleText.setText(StringRes.queue_success_title);
                secondaryButton.setText(StringRes.queue_success_secondary);
                primaryButton.setText(StringRes.queue_success_primary);
                // The success state shows the limit tip, highlighted by getLimitString.
                tipView.setText(getLimitString());
                tipView.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(listener.isSupportedByPlatformAndRegion() ? View.VISIBLE : View.GONE);
                if (firstUpdate) {
                    if (!listener.isSupportedByPlatformAndRegion()) {
                        primaryButton.requestFocus();
                    }
                }
                break;
            // Any other status, including an empty or unknown one, dismisses the dialog, allowing
            // state loss.
            default:
                if (listener != null) {
                    listener.dismissAllowingStateLoss();
                }
                break;
        }
        // Cleared after every branch, including the dismissing default.
        firstUpdate = false;
    }
}
