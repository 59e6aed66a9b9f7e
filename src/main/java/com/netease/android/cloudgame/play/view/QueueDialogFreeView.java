/*
 * A frame layout that inflates a queue dialog with three clickable controls and passes each click
 * to an optional QueuingDialogFragment listener: the confirm layout calls dismissDialog, the
 * switch-line button calls switchLine and the queue action button calls handleQueueState.
 * refresh() takes the tip from the listener and builds the info line from the ahead count and game
 * time in QueueService. It then installs the focus listener on the confirm layout, which rebuilds
 * that line with highlighting only while the layout is unfocused. Call setListener before refresh,
 * or the tip stays empty and clicks are ignored.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudgame.tv.support.QueueDialogFreeBinding;
import com.netease.cloudgame.tv.support.QueueService;
import com.netease.cloudgame.tv.support.QueuingDialogFragment;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.StringRes;
import com.netease.cloudgame.tv.support.TitleRes;
import com.netease.cloudgame.tv.support.ViewUtils;

public class QueueDialogFreeView extends FrameLayout {
    private QueueDialogFreeBinding binding;

    @Nullable
    QueuingDialogFragment listener;

    TextView titleText;

    View tipView;

    TextView infoText;

    LinearLayout confirmLayout;

    public QueueDialogFreeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The highlight ranges are fixed character offsets into the formatted text that shift only
     * with the length of ahead. For ahead "12", the first span covers 3..7 and the second runs
     * from 12 to the end, so the game time falls inside the tail span. The formatted text must be
     * at least that long.
     */
    private Spannable buildQueueInfo(boolean focus) {
        String ahead = String.valueOf(ServiceLocator.get(QueueService.class).getAheadCount());
        String gameTime = String.valueOf(ServiceLocator.get(QueueService.class).getGameTime());
        String all = ResourceUtils.getString2(StringRes.queue_free_info, ahead, gameTime);
        Spannable ret = new SpannableString(all);
        // The focused state returns the text uncoloured; only the unfocused state gets the two
        // highlight spans.
        if (!focus) {
            ret.setSpan(new ForegroundColorSpan(getResources().getColor(TitleRes.queue_highlight)), 3, 5 + ahead.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ret.setSpan(new ForegroundColorSpan(getResources().getColor(TitleRes.queue_highlight)), 10 + ahead.length(),
                    all.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ret;
    }

    private void onTopClick(View v) {
        notifyTop();
    }

    private void onMiddleClick(View v) {
        notifyMiddle();
    }

    private void onBottomClick(View v) {
        notifyBottom();
    }

    /**
     * Swaps the info text between its plain form (focus gained) and its highlighted form (focus
     * lost) each time the confirm layout's focus changes.
     */
    private void onFocusInfoChanged(View v, boolean hasFocus) {
        infoText.setText(buildQueueInfo(hasFocus));
    }

    public void setListener(QueuingDialogFragment f) {
        listener = f;
    }

    public void initView(@NonNull Context context) {
        binding = QueueDialogFreeBinding.inflate(LayoutInflater.from(context), this, true);
        titleText = binding.titleText;
        tipView = binding.tipView;
        confirmLayout = binding.confirmLayout;
        infoText = binding.infoText;

        ViewUtils.setClickListener(confirmLayout, this::onTopClick);
        ViewUtils.setClickListener(binding.switchLineButton, this::onMiddleClick);
        ViewUtils.setClickListener(binding.queueActionButton, this::onBottomClick);
        // The confirm layout starts focused, so refresh builds the first info text in its focused,
        // plain form to match.
        confirmLayout.requestFocus();
    }

    /**
     * Each notify method returns silently when no listener is set, so clicks before setListener do
     * nothing.
     */
    void notifyMiddle() {
        if (listener != null) {
            listener.switchLine();
        }
    }

    void notifyTop() {
        if (listener != null) {
            listener.dismissDialog();
        }
    }

    void notifyBottom() {
        if (listener != null) {
            listener.handleQueueState();
        }
    }

    public void refresh() {
        // A null listener gives an empty tip, which hides the tip view and clears the title.
        String tip = listener == null ? "" : listener.getTipText();
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        titleText.setText(tip);
        infoText.setText(buildQueueInfo(true));
        // The listener is installed after the initial text is set, so only later focus changes
        // rebuild the line.
        confirmLayout.setOnFocusChangeListener(this::onFocusInfoChanged);
    }
}
