/*
 * Shows a full-size overlay whose EditText captures soft-keyboard typing and forwards it to the
 * GameRuntime as numbered input commands, instead of keeping the text locally. The field is seeded
 * with one character so that every deletion still produces a change. onTextChanged diffs each new
 * text against lastText and sends deletes and inserted strings, and afterTextChanged reseeds the
 * field when it empties. Keyboard visibility reported by KeyboardUtils sends either the uncovered
 * screen fraction or a close command that also hides the view. SoftKeyboardHolder keeps at most
 * one instance and creates, shows, hides and removes it on request.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.android.cloudgame.tv.R;
import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.android.cloudgame.event.EventBusFactory;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public final class SoftKeyboardView extends FrameLayout implements TextWatcher, KeyboardUtils.KeyboardListener, TextView.OnEditorActionListener{

    /**
     * Runtime obtained once from RuntimeFactory; every input command goes through it.
     */
    private final GameRuntime runtime;

    private final EditText editText;
    /**
     * Text as last seen by onTextChanged and the baseline for the next diff; it starts as the same
     * one-character seed that resetText puts in the field.
     */
    private String lastText = "1";
    /**
     * Set in onVisibilityChanged to whether the keyboard is visible with a positive height, and
     * read by isKeyboardShown.
     */
    private boolean ignoreChanges = false;

    public SoftKeyboardView(@NonNull ViewGroup parent) {
        super(parent.getContext());
        // The view adds itself to the parent at full size, so the holder can later spot a changed
        // root through getParent.
        parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        runtime = RuntimeFactory.getRuntime(getContext());
        FrameLayout.inflate(getContext(), R.layout.mds_view_soft_keyboard, this);

        setBackgroundResource(R.color.holo_purple);
        editText = findViewById(R.id.text_holder);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Key logging is attached only when the AppConfig debug flag is set; onKey returns false,
        // so keys are never consumed here.
        if (AppConfig.getInstance().debug) editText.setOnKeyListener(SoftKeyboardView::onKey);
        // Losing focus hides the keyboard only when the settings enable the focus listener.
        if (AppConfig.getInstance().getSettings().useFocusListener()) {
            editText.setOnFocusChangeListener(this::onFocusChanged);
        }
        // Seeds the field with the watcher detached, so setup sends nothing to the runtime.
        clearInput();
    }

    /**
     * Restores the seed so a later backspace still has a character to delete and reaches
     * onTextChanged. The caret goes to the end so typing appends after the seed. lastText is set
     * here because the watcher is detached while this runs.
     */
    private void resetText() {
        lastText = "1";
        editText.getText().clear();
        editText.getText().append("1");
        editText.setSelection(editText.getText().length());
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        Logger.info("MobileLocalSoftKeyboardView", "onFocusChanged," + hasFocus + view);
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(editText);
        }

    }

    /**
     * Detaches this TextWatcher around programmatic edits, so those edits are neither diffed nor
     * sent to the runtime.
     */
    private void runWithoutListener(@NonNull Runnable runnable) {
        editText.removeTextChangedListener(this);
        runnable.run();
        editText.addTextChangedListener(this);
    }

    private void applyText(String text) {
        showWithInputType(text);
    }

    private static boolean onKey(View v, int keyCode, KeyEvent event)
    {
        Logger.info("MobileLocalSoftKeyboardView", "keyCode:" + keyCode);
        return false;
    }

    private void clearInput()
    {
        runWithoutListener(this::resetText);
    }

    /**
     * When the text is all digits it becomes the EditText input type, so "2" gives
     * InputType.TYPE_CLASS_NUMBER. Empty text, non-digits, or a number too large for int all keep
     * 1, which is InputType.TYPE_CLASS_TEXT.
     */
    private void showWithInputType(String text)
    {
        setVisibility(View.VISIBLE);
        editText.requestFocus();
        int inputType = 1;
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text))
        {
            try
            {
                inputType = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
                Logger.error("MobileLocalSoftKeyboardView", e);
            }
        }
        editText.setInputType(inputType);
        KeyboardUtils.showKeyboard(editText);
    }

    @Override
    public void onVisibilityChanged(boolean visible, int height) {
        // ignoreChanges is updated even while this view is hidden, but commands are sent only
        // while it is visible.
        boolean visibleOnScreen = this.isVisibleOnScreen();
        ignoreChanges = visible && height > 0;
        Logger.info("MobileLocalSoftKeyboardView", "view visible:" + visibleOnScreen + ", keyboard show: " + visible + ", keyBoardHeight:" + height);
        if (!visibleOnScreen) {
            return;
        }

        if (visible) {
            int videoHeight = getHeight();
            if (videoHeight > 0) {
                // Command 11 carries the fraction of this view left above the keyboard, with a dot
                // decimal through Locale.US: a 400 px keyboard over a 1000 px view sends "0.600".
                // A zero view height skips the send, which avoids dividing by zero.
                runtime.sendInput(11, String.format(Locale.US, "%.3f", 1 - (float) height / (float) videoHeight));
            }
        } else {
            // When the keyboard closes while the view is visible, command 12 goes to the runtime
            // and the overlay is hidden as well.
            runtime.sendInput(12);
            hideKeyboard();
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Keeps the caret at the end after every change, so new characters are appended after the
        // existing text.
        editText.setSelection(editText.getText().length());
        // When the last character is deleted, onTextChanged has already sent the delete; for
        // example "1" to "" sends one delete, and then "1" is restored silently.
        if (TextUtils.isEmpty(editable)) {
            clearInput();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void hideKeyboard() {
        // Returns at once when the view is already gone, so repeated calls neither reseed the
        // field nor touch the keyboard again.
        if (getVisibility() == View.GONE) {
            return;
        }
        // Clearing before hiding discards leftover text, so the next show starts from the seed.
        clearInput();
        setVisibility(View.GONE);
        editText.clearFocus();
        KeyboardUtils.hideKeyboard(editText);
    }

    public final boolean isKeyboardShown() {
        return ignoreChanges;
    }

    public final boolean isVisibleOnScreen() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The event bus registration and the KeyboardUtils listener last only while attached;
        // onDetachedFromWindow undoes both for the same activity.
        EventBusFactory.GLOBAL.register(this);
        KeyboardUtils.setEventListener(ViewFocusHelper.getActivityFromView(this), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusFactory.GLOBAL.unregister(this);
        KeyboardUtils.releaseEventListener(ViewFocusHelper.getActivityFromView(this), this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // always return true
        if (AppConfig.getInstance().debug) {
            Logger.debug("MobileLocalSoftKeyboardView", "onEditorAction,actionId:" + actionId + ",event:" + event);
        }
        // Editor actions such as Enter or Done are forwarded as command 9.
        runtime.sendInput(9);
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.info("MobileLocalSoftKeyboardView", "onTextChanged:" + s + ",start" + start + ",before:" + before + ",count:" + count + ",mLastText:" + lastText);
        String oldText = this.lastText;
        // Characters past the shared length count as inserts and surplus old characters count as
        // deletes. The first mismatch inside the shared prefix turns the rest of that prefix into
        // a delete plus a re-insert. For example "1ab" to "1ac" gives commonSize 3 and a mismatch
        // at index 2, so deleteCount is 1 and diff is "c"; "1ab" to "1a" gives one delete and no
        // diff.
        int commonSize = Math.min(oldText.length(), s.length());
        int deleteCount = Math.max(oldText.length() - commonSize, 0);
        String diff = "";
        if (s.length() > commonSize) {
            diff = s.subSequence(commonSize, s.length()).toString();
        }
        if (commonSize > 0) {
            for (int i = 0; i < commonSize; i++) {
                if (oldText.charAt(i) != s.charAt(i)) {
                    deleteCount = deleteCount + (commonSize - i);
                    diff = s.subSequence(i, commonSize) + diff;
                    break;
                }
            }
        }

        Logger.info("MobileLocalSoftKeyboardView", "diff:" + diff + ",delete:" + deleteCount);

        // 删除多余字符
        if (deleteCount > 0) {
            // Each removed character is sent as its own command 6 with argument 1, and deletes go
            // before any insert.
            for (int i = 0; i < deleteCount; i++) {
                runtime.sendInput(6, 1);
            }
        }

        // 添加新增字符
        if (diff.length() > 0) {
            // A lone newline is sent as command 6 with argument 2 instead of as text; a newline
            // mixed with other characters goes inside the string.
            if ("\n".equals(diff)) {
                runtime.sendInput(6, 2);
            } else {
                runtime.sendInput(5, diff);
            }
        }

        // The baseline is updated after sending, so the next change is diffed against what the
        // runtime was sent.
        this.lastText = s.toString();
    }

    public void show(String text) {
        // Runs with the watcher detached, so nothing done while showing is sent as input.
        runWithoutListener(()->applyText(text));
    }


    /**
     * Keeps at most one SoftKeyboardView and rebuilds it when the root layout changes.
     */
    public final static class SoftKeyboardHolder {
        private SoftKeyboardView view = null;

        private void hideView() {
            if (view != null) {
                view.hideKeyboard();
            }
        }

        private void attachView(FrameLayout root, String text) {
            if (root == null || root.getContext() == null) {
                Logger.warn("MobileLocalSoftKeyboardView", "fail to show ime method", root);
                return;
            }

            // A view attached to a different root is released first, so a new one is built inside
            // the requested root.
            if (view != null && view.getParent() != root) {
                Logger.infoWith("MobileLocalSoftKeyboardView", "root layout change, reset it", view, root);
                release();
            }

            if (view == null) {
                view = new SoftKeyboardView(root);
            }
            view.show(text);
        }

        public void release() {
            hideView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            view = null;
        }

        /**
         * Action 1 attaches and shows the view, using msg as the input-type text; action 2 hides
         * it; any other value does nothing.
         */
        public void handleAction(int immediateAction, String msg, FrameLayout root) {
            if (immediateAction == 1) {
                attachView(root, msg);
            } else if (immediateAction == 2) {
                hideView();
            }
        }

        /**
         * Keys are forwarded only while the view exists and holds focus.
         */
        public boolean dispatchKey(KeyEvent keyEvent) {
            // Returns false if no view has been attached.
            return view != null && view.hasFocus() && view.dispatchKeyEvent(keyEvent);
        }

        public boolean isKeyboardShown() {
            return view != null && view.isKeyboardShown();
        }

    }
}
