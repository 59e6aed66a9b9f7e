/*
 * A button that turns touches and confirm keys into press and release commands sent through
 * VirtualKeySender to the context's game session. It does so only when its style attributes give a
 * nonzero event type and a non-empty event key. A touch presses on down and releases on up or
 * cancel; a confirm key sends a press and posts the release 16 ms later. Setting a click listener
 * drops the touch path, and buttons styled to report events follow CapitalState bus events by
 * switching their text case.
 */
package com.quavino.gaming.core.input.pc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.quavino.gaming.hex.GameSession;
import com.quavino.gaming.hex.Sessions;
import com.netease.android.cloudgame.event.EventSubscribe;
import com.netease.cloudgame.tv.common.VirtualButtonStyleable;

/**
 * description:virtual button that sends its configured key event to the game session.
 */
@SuppressLint("ClickableViewAccessibility")
public final class NCGVirtualButton extends AppCompatButton implements View.OnTouchListener {

    /**
     * Null until the first case event, so the first one always applies.
     */
    @Nullable
    private CapitalState capitalState;
    private final GameSession inputHandler;

    private final boolean reportEvents;

    private final int eventType;
    private final String eventKey;
    private int eventValue;

    /**
     * 上次按键时间（毫秒）
     **/
    private long lastClickTime = 0L;

    public NCGVirtualButton(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read once and the TypedArray recycled; the touch listener is installed only
     * when the button has something to send, the same test sendEvent and onTouch make.
     */
    public NCGVirtualButton(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, VirtualButtonStyleable.attrs);
        reportEvents = array.getBoolean(VirtualButtonStyleable.reportEvents, false);
        eventType = array.getInteger(VirtualButtonStyleable.eventType, 0);
        eventKey = array.getString(VirtualButtonStyleable.eventKey);
        eventValue = array.getInteger(VirtualButtonStyleable.eventValue, 0);//事件值
        array.recycle();
        // May be null; dispatchKeyEvent and onTouch then do nothing.
        this.inputHandler = Sessions.getSession(context);
        if (eventType != 0 && !TextUtils.isEmpty(eventKey)) {
            super.setOnTouchListener(this);
        }
        this.setClickable(true);
    }

    private void release() {
        sendEvent(false, this);
    }

    private static void notifyClick(final OnClickListener listener, final View v) {
        VirtualKeySender.performFeedback(v);
        listener.onClick(v);
    }

    /**
     * Confirm keys (A, DPAD_CENTER, ENTER) are always consumed, but only an ACTION_DOWN more than
     * 200 ms after the last accepted one sends a press, a delayed release and a click. Example:
     * accepted at 1000 ms, a press at 1150 is swallowed and one at 1201 goes through; the first
     * press passes since lastClickTime starts at 0. Of other keys only BUTTON_THUMBR is reported
     * handled, and none reach super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (inputHandler == null) {
            return false;
        }
        final int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handled = true;
                break;
        }
        long nowTime = System.currentTimeMillis();
        if (handled) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (nowTime - lastClickTime > 200) {//屏蔽200毫秒内的连续点击
                    lastClickTime = nowTime;
                    sendEvent(true, this);
                    this.postDelayed(this::release, 16L);
                    this.performClick();
                }
            }
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR;
    }

    /**
     * 发送点击事件
     *
     * @param down true：按下，false：松开
     * @param v    当前按钮引用
     */
    public void sendEvent(final boolean down, View v) {
        // A press carries eventValue; a release sends only type and key.
        if (eventType != 0 && !TextUtils.isEmpty(eventKey)) {
            if (down) {
                VirtualKeySender.getInstance().press(eventType, eventKey, eventValue, inputHandler);
            } else {
                VirtualKeySender.getInstance().release(eventType, eventKey, inputHandler);
            }
        }
    }

    /**
     * Received only when reportEvents registered the button. An equal state is skipped; otherwise
     * the whole text is rewritten in upper or lower case, replacing any mixed case.
     */
    @EventSubscribe("CapitalChange")
    final void on(@NonNull final CapitalState capitalState) {
        final CapitalState old = this.capitalState;
        if (old != null && old.equals(capitalState)) {
            return;
        }
        this.capitalState = capitalState;
        final CharSequence text = this.getText();
        if (text == null) {
            return;
        }
        final String t = String.valueOf(text);
        this.setText(capitalState.isUpper() ? t.toUpperCase() : t.toLowerCase());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reportEvents) {
            com.netease.android.cloudgame.event.EventCenter.bus.register(this);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (reportEvents) {
            com.netease.android.cloudgame.event.EventCenter.bus.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns false when there is nothing to send, leaving the touch to default handling. UP,
     * CANCEL and OUTSIDE all release, clear selection and click, so a cancelled touch still
     * clicks; other actions, such as a second pointer, return false.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (inputHandler == null || eventType == 0 || TextUtils.isEmpty(eventKey)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sendEvent(true, v);
                v.setSelected(true);
                VirtualKeySender.performFeedback(v);
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                v.setSelected(false);
                sendEvent(false, v);
                v.performClick();
                return true;
        }
        return false;
    }

    /**
     * A click listener removes the touch listener, so touches then only click and send no press or
     * release; the listener is wrapped so feedback runs first.
     */
    @Override
    public final void setOnClickListener(@Nullable final OnClickListener l) {
        super.setOnTouchListener(null);//removes touch listener
        super.setOnClickListener(l == null ? null : v -> notifyClick(l, v));
    }

    /**
     * Bus payload for the wanted letter case; equality compares only the upper flag.
     */
    public static final class CapitalState {

        final boolean upper;

        public CapitalState(final boolean upper) {
            this.upper = upper;
        }

        private boolean isUpper() {
            return upper;
        }

        @Override
        public final boolean equals(@Nullable final Object o) {
            if (o == null) {
                return false;
            } else if (o == this) {
                return true;
            } else if (!(o instanceof CapitalState)) {
                return false;
            } else {
                final CapitalState capitalState = (CapitalState) o;
                return this.upper == capitalState.upper;
            }
        }
    }
}
