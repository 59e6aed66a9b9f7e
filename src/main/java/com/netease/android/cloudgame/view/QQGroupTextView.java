/*
 * Text view whose text is built from the qq_group_param string resource and the "official_qq_num"
 * setting. It is set at construction and rebuilt whenever a "default_setting_synced" event
 * arrives. The view is on the event bus only while it is attached to a window, so detached
 * instances get no updates.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.netease.android.cloudgame.config.ConfigManager;
import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.settings.sync.event.SettingEvent;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.TimeUtils;

public final class QQGroupTextView extends AppCompatTextView {
    public QQGroupTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the platform's default text view styling when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public QQGroupTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateText();
    }


    private void updateText() {
        // The setting is read on each call, with a literal default as the third argument.
        setText(TimeUtils.format(
                R.string.qq_group_param,
                ConfigManager.Settings.getString("official_qq_num", "tv", "123456789")
        ));
    }


    /**
     * Runs only between attach and detach, the span during which the view is registered on the
     * bus.
     */
    @Subscribe("default_setting_synced")
    public final void on(SettingEvent e) {
        updateText();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusHolder.bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHolder.bus.unregister(this);
    }
}
