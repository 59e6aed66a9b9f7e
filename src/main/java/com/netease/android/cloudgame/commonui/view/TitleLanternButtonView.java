/*
 * Shows a clickable queue entry whose visibility, background, icon and two texts follow
 * QueueService state. refresh reads that state and then tells an optional VisibilityListener. It
 * runs on attach and on each msg_game_status_change event, except events whose value is a
 * ReservedStub. The view is registered on the global event bus only while attached. Clicks always
 * open QueueEntryService, and outside code cannot install another click handler.
 */
package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.cloudgame.tv.support.TitleLanternButtonBinding;
import com.netease.cloudgame.tv.support.BusEvent;
import com.netease.cloudgame.tv.support.Strings;
import com.netease.cloudgame.tv.support.Drawables;
import com.netease.cloudgame.tv.support.QueueEntryService;
import com.netease.cloudgame.tv.support.QueueService;
import com.netease.cloudgame.tv.support.ReservedStub;
import com.netease.cloudgame.tv.support.ServiceLocator;
import com.netease.cloudgame.tv.support.FocusHelper;

public class TitleLanternButtonView extends FrameLayout {
    private TitleLanternButtonBinding binding;
    protected ImageView icon;
    protected TextView statusText;
    protected TextView subtitleText;
    /**
     * Called at the end of every refresh; TitleView uses it to rewire its left focus chain.
     */
    private TitleLanternButtonView.VisibilityListener visibilityListener;

    public TitleLanternButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        binding = TitleLanternButtonBinding.inflate(LayoutInflater.from(context), this, true);
        icon = binding.icon;
        subtitleText = binding.subtitle;
        statusText = binding.status;
        FocusHelper.attach(this);
        // Goes through super because this class's own setOnClickListener throws; this is the only
        // click handler the view gets.
        super.setOnClickListener(v -> onLanternClick(v));
    }

    /**
     * Static and does not use the clicked view; each click just opens the queue entry service.
     */
    private static void onLanternClick(View view) {
        ServiceLocator.get(QueueEntryService.class).open();
    }

    /**
     * Status text: in the queue and ready shows lanternQueueReady, in the queue but not ready
     * shows lanternQueuing, and not in the queue shows lanternIdle whatever isQueueReady returns.
     * The listener is told on every call, even when visibility did not change.
     */
    public void refresh() {
        QueueService queueService = ServiceLocator.get(QueueService.class);
        setVisibility(queueService.isEntryVisible() ? View.VISIBLE : View.GONE);
        final boolean isInQueue = queueService.isInQueue();
        setBackgroundResource(isInQueue ? Drawables.lanternBgQueuing : Drawables.lanternBgIdle);
        icon.setImageResource(isInQueue ? Drawables.lanternIconQueuing : Drawables.lanternIconIdle);
        statusText.setText(isInQueue ? (queueService.isQueueReady() ? Strings.lanternQueueReady : Strings.lanternQueuing) : Strings.lanternIdle);
        subtitleText.setText(queueService.getQueueInfo());

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged();
        }
    }

    @Subscribe("msg_game_status_change")
    public void onGameStatusChanged(BusEvent event) {
        // Events carrying a ReservedStub are ignored; every other game status event triggers a
        // full refresh.
        if (event.getValue() instanceof ReservedStub) {
            return;
        }
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is undone in onDetachedFromWindow. The refresh right after catches any
        // queue changes made while the view was detached.
        EventBusFactory.GLOBAL.register(this);
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        EventBusFactory.GLOBAL.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The subtitle's selected state follows focus, and onHoverChanged sets the same flag, so
        // the most recent focus or hover change decides it.
        subtitleText.setSelected(gainFocus);
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        subtitleText.setSelected(hovered);
    }

    @Override
    public final void setOnClickListener(@Nullable View.OnClickListener l) {
        throw new IllegalArgumentException("DO NOT setOnClickListener! Already showPlace in init-function");
    }

    public void setOnVisibilityChangeListener(TitleLanternButtonView.VisibilityListener l) {
        visibilityListener = l;
    }

    /**
     * A package-private callback with no arguments; the listener reads the lantern's visibility
     * itself.
     */
    interface VisibilityListener {
        void onVisibilityChanged();
    }
}
