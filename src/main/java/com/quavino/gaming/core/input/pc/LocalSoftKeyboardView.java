/*
 * Full-screen overlay whose text field turns system soft-keyboard typing into remote key and text
 * events. onTextChanged diffs each change: every removed character becomes a Backspace, a lone
 * newline becomes Enter, and any other insertion is sent as event 135 with the Base64 of the text.
 * Keyboard visibility callbacks, registered while attached, lift the panel above the keyboard and
 * hide the overlay once the keyboard closes, notifying the listener's onHide. The constructor adds
 * the view to its parent, filling it.
 */
package com.quavino.gaming.core.input.pc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quavino.gaming.hex.GameRuntime;
import com.quavino.gaming.hex.RuntimeFactory;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.cloudgame.tv.support.ViewFocusHelper;
import com.netease.cloudgame.tv.support.AppConfig;
import com.netease.cloudgame.tv.support.CommonExtKt;
import com.netease.cloudgame.tv.support.DrawableIds;
import com.netease.cloudgame.tv.support.KeyboardUtils;
import com.netease.cloudgame.tv.support.LayoutIds;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.android.cloudgame.tv.R;

@SuppressLint("ViewConstructor")
public final class LocalSoftKeyboardView extends FrameLayout implements TextWatcher, KeyboardUtils.KeyboardListener {

    private EditText inputEditText;
    private View keyboardPanel, closeButton;
    private final GameRuntime inputSender;
    private LocalKeyboardListener listener;
    private boolean keyboardShown = false;

    /**
     * The runtime is fetched once here, before initViews, and every event from this view goes to
     * it.
     */
    public LocalSoftKeyboardView(@NonNull ViewGroup parent) {
        super(parent.getContext());
        inputSender = RuntimeFactory.getRuntime(getContext());
        initViews();
        parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void initViews() {
        FrameLayout.inflate(getContext(), LayoutIds.pc_keyboard_container, this);
        setBackgroundResource(DrawableIds.pc_keyboard_bg);
        inputEditText = findViewById(R.id.pc_keyboard_input);
        keyboardPanel = findViewById(R.id.pc_keyboard_panel);
        closeButton = findViewById(R.id.ib_keyboard_close);
        inputEditText.addTextChangedListener(this);
        // In debug builds, keys typed into the field are logged; returning false leaves them to
        // normal handling.
        if (AppConfig.getInstance().debug) {
            inputEditText.setOnKeyListener(LocalSoftKeyboardView::onKey);
        }
        resetText();
        CommonExtKt.setOnClickFastListener(closeButton, this::onCloseClick);
        CommonExtKt.setOnClickFastListener(findViewById(R.id.pc_keyboard_dismiss), this::onDismissClick);
    }

    // 104 = key down, 105 = key up
    private void sendKey(int code, String name) {
        // Sends a down and an up with a zero modifier mask, so no modifier state is applied.
        inputSender.sendEvent(104, code, name, 0);
        inputSender.sendEvent(105, code, name, 0);
    }

    private void onCloseClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
    }

    private static boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.log("LocalSoftKeyboardView", "keyCode:" + keyCode);
        return false;
    }

    private void notifyHidden() {
        hide();
        if (listener != null) {
            listener.onHide();
        }
    }

    private void onDismissClick(View v) {
        hide();
        if (listener != null) {
            listener.onHide();
        }
    }

    // Keeps a single placeholder character in the field so that deletions can be detected as backspace
    private void resetText() {
        // The listener is removed while the text is rewritten, so resetting does not itself send a
        // Backspace or the placeholder. Deleting the placeholder still reports a change, so
        // backspace works on an otherwise empty field.
        inputEditText.removeTextChangedListener(this);
        inputEditText.getText().clear();
        inputEditText.getText().append("1");
        inputEditText.setSelection(inputEditText.getText().length());
        inputEditText.addTextChangedListener(this);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, int height) {
        // keyboardShown is updated even while the overlay is hidden, but panel movement and hiding
        // only happen when the overlay is visible.
        final boolean keyboardVisible = getVisibility() == VISIBLE;
        this.keyboardShown = isVisible && height > 0;
        Logger.log("LocalSoftKeyboardView", "view visible:" + keyboardVisible + ", keyboard show: " + isVisible + ", keyBoardHeight:" + height);
        if (!keyboardVisible) {
            return;
        }

        if (isVisible) {
            // The fallback lifts the panel by the keyboard height. Once the activity is known and
            // the view is laid out, the offset is the display height minus the view height, e.g.
            // 1080 - 600 = 480.
            int bottomOffset = -height;
            final Activity activity = ViewFocusHelper.getActivityFromView(this);
            if (activity != null && getHeight() > 0) {
                final Point displaySize = KeyboardUtils.getDisplaySize(activity);
                bottomOffset = displaySize.y - getHeight();
            }
            keyboardPanel.setTranslationY(bottomOffset);
        } else {
            notifyHidden();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the release in onDetachedFromWindow, so callbacks stop once
        // the view leaves the window.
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
    public void afterTextChanged(Editable s) {
        // Keeps the caret at the end so each new character lands after the placeholder; when
        // everything has been deleted the placeholder is restored.
        inputEditText.setSelection(inputEditText.getText().length());
        if (TextUtils.isEmpty(s)) {
            resetText();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One Backspace per replaced character. Example: autocorrect replacing "teh" with "the"
        // reports before 3 and count 3, giving three Backspaces and then "the" as text.
        if (before > 0) {
            for (int i = 0; i < before; i++) {
                sendKey(8, "Backspace");
            }
        }
        // The bounds check guards the subSequence call. getBytes uses the platform default
        // charset, which is UTF-8 on Android, and NO_WRAP keeps the Base64 on one line.
        if (count > 0 && start >= 0 && (start + count) <= s.length()) {
            String input = s.subSequence(start, start + count).toString();
            if ("\n".equals(input)) {
                sendKey(13, "Enter");
            } else {
                inputSender.sendEvent(135, Base64.encodeToString(input.getBytes(), Base64.NO_WRAP));
            }
        }
    }

    public void setOnLocalKeyboardListener(LocalKeyboardListener l) {
        listener = l;
    }

    /**
     * Forwards only while the field has focus; the result says whether the field consumed the key.
     */
    public boolean dispatchKeyToInput(KeyEvent event) {
        return inputEditText.hasFocus() && inputEditText.dispatchKeyEvent(event);
    }

    /**
     * Returning early when already gone keeps repeated calls from resetting the text and hiding
     * the keyboard again. The translation goes back to 0 for the next show.
     */
    public void hide() {
        if (getVisibility() == GONE) {
            return;
        }
        resetText();
        setVisibility(GONE);
        inputEditText.clearFocus();
        KeyboardUtils.hideKeyboard(inputEditText);
        keyboardPanel.setTranslationY(0);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Focus is requested before the keyboard is shown so that typing reaches the field.
     */
    public void show() {
        setVisibility(VISIBLE);
        inputEditText.requestFocus();
        KeyboardUtils.showKeyboard(inputEditText);
    }

    public interface LocalKeyboardListener {
        void onClose();

        void onHide();
    }
}
