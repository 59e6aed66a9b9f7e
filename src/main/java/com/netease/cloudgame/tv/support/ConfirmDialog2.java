/*
 * A confirmation dialog set up through chained setters for title, message, each button's text and
 * listener, and cancelability, then inflated from layoutResId in onCreate. updateViews copies the
 * stored fields onto the views and hides any title, message or button that has nothing to show.
 * show refuses to open when both title and message are empty, and moves a lone message into the
 * title. Button clicks run the matching listener and then dismiss. A back-key release cancels the
 * dialog only when it is cancelable.
 */
package com.netease.cloudgame.tv.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.netease.android.cloudgame.commonui.dialog.DialogStyles;

/**
 * Title: ConfirmDialog2
 * <p>
 * Description: dialog 没有title和message的处理
 * </p>
 */
public class ConfirmDialog2 extends DialogStyles implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * This is bound in updateViews, and onClick matches the clicked view against it by reference.
     */
    private TextView positiveButton;

    private TextView negativeButton;

    @Nullable
    private CharSequence title;

    @Nullable
    private CharSequence message;

    @Nullable
    private CharSequence positiveText;

    @Nullable
    private View.OnClickListener positiveListener;

    @Nullable
    private CharSequence negativeText;

    @Nullable
    private View.OnClickListener negativeListener;

    /**
     * This flag governs both the back-key cancel in onKey and cancelling by touching outside the
     * dialog.
     */
    private boolean cancelable;

    private boolean dismissOnPositive;

    private boolean dismissOnNegative;

    private boolean positiveClickable;

    @LayoutRes
    private int layoutResId;


    /**
     * By default the dialog is cancelable, both buttons dismiss it, and the positive button is
     * clickable.
     */
    public ConfirmDialog2(Activity activity) {
        super(activity, StyleIds.dialogTheme);
        this.layoutResId = LayoutIds.confirmDialog;
        this.cancelable = true;
        this.dismissOnPositive = true;
        this.dismissOnNegative = true;
        this.positiveClickable = true;
    }

    /**
     * Touch-outside cancelling is applied now, and onCreate applies it again once the window
     * exists.
     */
    public final ConfirmDialog2 setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public final ConfirmDialog2 setMessage(@StringRes int id) {
        return setMessage(getContext().getString(id));
    }

    public final ConfirmDialog2 setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Only the text changes here; whatever negativeListener is already set is passed back in and
     * kept.
     */
    public final ConfirmDialog2 setNegativeButton(@StringRes int text) {
        return setNegativeButton(text, negativeListener);
    }

    public final ConfirmDialog2 setNegativeButton(@StringRes int text, View.OnClickListener l) {
        return setNegativeButton(getContext().getString(text), l);
    }

    public final ConfirmDialog2 setNegativeButton(CharSequence text, View.OnClickListener l) {
        negativeText = text;
        negativeListener = l;
        return this;
    }

    /**
     * findViewById needs the content view, so this must run after setContentView. A button is
     * shown when it has text or a listener.
     */
    protected void updateViews() {
        TextView titleView = findViewById(ViewIds.dialogTitle);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView messageView = findViewById(ViewIds.dialogMessage);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        int id = ViewIds.dialogPositiveButton;
        positiveButton = findViewById(id);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this);
        positiveButton.setVisibility(TextUtils.isEmpty(positiveText) && positiveListener == null ? View.GONE : View.VISIBLE);
        positiveButton.setClickable(positiveClickable);

        negativeButton = findViewById(ViewIds.dialogNegativeButton);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this);
        negativeButton.setVisibility(!TextUtils.isEmpty(negativeText) || negativeListener != null ? View.VISIBLE : View.GONE);

        // With no negative text, the positive button takes focus and its left-focus target is its
        // own id, so D-pad left stays on it. Otherwise the negative button gets the first focus.
        if (TextUtils.isEmpty(negativeText)) {
            positiveButton.setNextFocusLeftId(id);
            positiveButton.requestFocus();
        } else {
            negativeButton.requestFocus();
        }
    }

    public final ConfirmDialog2 setDialogTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public final ConfirmDialog2 setPositiveButton(@StringRes int text, View.OnClickListener l) {
        return setPositiveButton(getContext().getString(text), l);
    }

    public final ConfirmDialog2 setPositiveButton(CharSequence text, View.OnClickListener l) {
        positiveText = text;
        positiveListener = l;
        return this;
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing.
     */
    @Override
    public final void onClick(View v) {
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            if (dismissOnPositive) {
                dismiss();
            }
        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
            if (dismissOnNegative) {
                dismiss();
            }
        }
    }

    /**
     * Order matters: the layout is inflated, views are filled, and then the window is sized to
     * wrap its content and centred.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        updateViews();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        setOnKeyListener(this);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Only the key release is handled. The back-key press returns false, while the release is
     * always consumed, even when the dialog is not cancelable.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyCodeChecker.INSTANCE.isBackKey(keyCode) && event.getAction() == KeyEvent.ACTION_UP) {
            if (cancelable) {
                cancel();
            }
            return true;
        }
        return false;
    }

    /**
     * For example, an empty title with message "X" becomes title "X" and a null message, so
     * updateViews shows the text in the title view and hides the message view.
     */
    @Override
    public final void show() {
        // 没有标题也没有信息，不作处理。避免空弹窗
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            Logger.errorAll("nothing to display in dialog,skipping");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = message;
            message = null;
        }
        // When the dialog is already showing, onCreate will not run again, so the views are
        // refreshed here.
        if (isShowing()) {
            updateViews();
        }
        super.show();
    }
}
