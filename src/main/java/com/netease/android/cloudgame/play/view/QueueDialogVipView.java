/*
 * A queue dialog variant with two actions: the action button calls dismissDialog and the queue
 * action button calls handleQueueState on an optional QueuingDialogFragment listener. refresh()
 * shows the listener's tip as the title, or hides the tip view when there is none. It then builds
 * the info line from the ahead count, game time and play time in QueueService. Unlike the free
 * variant, the info line is always highlighted and does not change with focus.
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
import com.netease.cloudgame.tv.support.QueueDialogVipBinding;
import com.netease.cloudgame.tv.support.QueueService;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.StringRes;
import com.netease.cloudgame.tv.support.TitleRes;
import com.netease.cloudgame.tv.support.ViewUtils;

public class QueueDialogVipView extends FrameLayout {
    private QueueDialogVipBinding binding;

    @Nullable
    QueuingDialogFragment listener;

    TextView titleText;

    View tipView;

    TextView infoText;

    BaseButton actionButton;

    public QueueDialogVipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Applies three highlights at fixed offsets that shift with the lengths of ahead and playTime.
     * For ahead "5" and playTime "30", the spans are 9..12, 17..21, and the last four characters
     * of the text. The formatted text must be long enough for these offsets.
     */
    private Spannable getVipInfo() {
        String ahead = String.valueOf(ServiceLocator.get(QueueService.class).getAheadCount());
        String gameTime = String.valueOf(ServiceLocator.get(QueueService.class).getGameTime());
        String playTime = String.valueOf(ServiceLocator.get(QueueService.class).getPlayTime());
        String all = ResourceUtils.getString2(StringRes.queue_vip_info, ahead, gameTime, playTime);
        Spannable ret = new SpannableString(all);
        ret.setSpan(new ForegroundColorSpan(getResources().getColor(TitleRes.queue_highlight)), 9, 11 + ahead.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new ForegroundColorSpan(getResources().getColor(TitleRes.queue_highlight)), 16 + ahead.length(), 18 + ahead.length()
                + playTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new ForegroundColorSpan(getResources().getColor(TitleRes.queue_highlight)), all.length() - 2 - playTime.length(),
                all.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    public void setListener(QueuingDialogFragment f) {
        listener = f;
    }

    /**
     * Wired to actionButton in initView, so it is the action that closes the dialog.
     */
    void onPrimaryClick(View v) {
        if (listener != null) {
            listener.dismissDialog();
        }
    }

    void onSecondaryClick(View v) {
        if (listener != null) {
            listener.handleQueueState();
        }
    }

    public void initView(@NonNull Context context) {
        binding = QueueDialogVipBinding.inflate(LayoutInflater.from(context), this, true);
        this.titleText = binding.titleText;
        this.tipView = binding.tipView;
        this.infoText = binding.infoText;
        this.actionButton = binding.actionButton;

        ViewUtils.setClickListener(actionButton, this::onPrimaryClick);
        ViewUtils.setClickListener(binding.queueActionButton, this::onSecondaryClick);
        // The close action starts focused.
        actionButton.requestFocus();
    }

    public void refresh() {
        // A null listener or an empty tip hides the tip view and clears the title.
        String tip = listener == null ? "" : listener.getTipText();
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        titleText.setText(tip);
        infoText.setText(getVipInfo());
    }
}
