/*
 * Shows a title-bar button for the current game session. It is hidden when the status is inactive;
 * otherwise it is styled for playing or queuing, with the game name in a marquee. While attached
 * it listens on the event bus and refreshes on game-status changes, except those whose argument is
 * a QueuingStatus. It also refreshes once on attach. A click launches the current game; that
 * listener is fixed at init and setOnClickListener throws. An optional listener is notified after
 * each refresh.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.event.MsgGameStatusChange;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.AccountManager;

public class TitleLanternButtonView extends FrameLayout {
    @BindView(R.id.view_title_button_img)
    protected ImageView mImageView;
    @BindView(R.id.view_title_button_text)
    protected TextView mTextView;
    @BindView(R.id.view_title_button_marquee)
    protected TextView mMarqueeView;

    public TitleLanternButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_title_lantern_button, this, true);
        ButterKnife.bind(this);
        FocusHelper.setupFocus(this);
        // Calls super directly, because this class's own setOnClickListener override always
        // throws.
        super.setOnClickListener(v -> {
            GameStartView.launchCurrentGame();
        });
    }

    /**
     * Reads the status fresh on each call. The listener at the end runs on every refresh, whether
     * or not visibility actually changed.
     */
    public void updateState() {
        AccountManager.GameStatus status = AccountManager.getInstance().getGameStatus();

        // 控制显隐
        setVisibility(status.isActive() ? VISIBLE : GONE);

        // 控制背景
        boolean isPlaying = status.isPlaying();
        setBackgroundResource(isPlaying ? R.drawable.state_bg_white_green :
                R.drawable.state_bg_gray_gold);

        // 控制文本
        mImageView.setImageResource(isPlaying ?
                R.drawable.tv_home_playing_state : R.drawable.tv_home_queuing_state);
        // While playing, the text is hung-up or running depending on isHungUp. Any non-playing
        // state shows the queuing text.
        mTextView.setText(isPlaying ?
                (status.isHungUp() ? R.string.view_title_lantern_hung_up : R.string.view_title_lantern_running) :
                R.string.view_title_lantern_queuing);
        mMarqueeView.setText(status.getGameName());

        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChanged();
        }
    }

    @Subscribe("msg_game_status_change")
    public void on(MsgGameStatusChange change) {
        // Only QueuingStatus arguments are skipped. Any other argument, including null (instanceof
        // is false), triggers a refresh.
        if (!(change.getArg() instanceof AccountManager.QueuingStatus)) {
            updateState();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached and is paired with unregister on
        // detach. The immediate updateState picks up changes missed while detached.
        EventBusHolder.bus.register(this);
        updateState();
    }

    @Override
    public void onDetachedFromWindow() {
        EventBusHolder.bus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A TextView marquee scrolls only while selected, so the text scrolls while the button is
        // focused or hovered.
        mMarqueeView.setSelected(gainFocus);
    }

    @Override
    public void onHoverChanged(boolean hover) {
        super.onHoverChanged(hover);
        mMarqueeView.setSelected(hover);
    }

    /**
     * 初始化时已经设置过在点击事件
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
        throw new IllegalArgumentException("DO NOT setOnClickListener! Already showPlace in init-function");
    }

    /**
     * 显隐变化监听器
     */
    interface VisibilityChangeListener {
        /**
         * 显隐改变时执行
         */
        void onVisibilityChanged();
    }

    /**
     * Null by default, in which case updateState skips the callback.
     */
    private VisibilityChangeListener visibilityChangeListener;

    /**
     * 设置显隐变化监听器
     */
    public void setOnVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeListener = visibilityChangeListener;
    }
}
